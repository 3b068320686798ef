package frtc.sdk.view.support;

/**
 * How the meeting's video cells are laid out.
 */
public enum SvcCallLayoutType {
    GALLERY,
    SPEAKER
}
