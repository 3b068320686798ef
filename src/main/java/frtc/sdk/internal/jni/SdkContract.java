/*
 * Empty marker interface with no members; SdkApi implements it.
 */
package frtc.sdk.internal.jni;

public interface SdkContract {
}
