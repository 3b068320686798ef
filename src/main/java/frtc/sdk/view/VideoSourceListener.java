/*
 * Declares an empty public interface with no methods to implement.
 */
package frtc.sdk.view;

public interface VideoSourceListener {

}
