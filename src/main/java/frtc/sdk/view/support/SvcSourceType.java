package frtc.sdk.view.support;

/**
 * Where a video source comes from, as its source id tells.
 */
public enum SvcSourceType {
    UNKNOWN,
    LOCAL_PREVIEW,
    REMOTE_PEOPLE,
    REMOTE_CONTENT,
    HDMI_IN_CONTENT,
    CONTENT_APP_CONTENT
}
