package frtc.sdk.internal.model;

/**
 * Four states of a meeting endpoint: two settled states and two in-progress transitions between
 * them.
 */
public enum FrtcMeetingStatus {

    /**
     * 终端入会
     */
    CONNECTED,

    /**
     * 终端离会
     */
    DISCONNECTED,

    /**
     * 入会进行中
     */
    CONNECTING,

    /**
     * 离会进行中
     */
    DISCONNECTING
}
