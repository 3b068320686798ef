/*
 * Marker interface with no members; StatusCallable uses it as its result type.
 */
package frtc.sdk.internal;

public interface MessageCallback {
}
