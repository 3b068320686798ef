/*
 * Marker interface with no methods, implemented by VideoFrameSender.
 */
package frtc.sdk.view;

public interface FrameSink {
}
