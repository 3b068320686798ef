package frtc.sdk.view;

/**
 * Marker interface.
 */
public interface CellMarker {
}
