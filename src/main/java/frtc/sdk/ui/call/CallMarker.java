package frtc.sdk.ui.call;

/**
 * 通话标记
 */
public interface CallMarker {
}
