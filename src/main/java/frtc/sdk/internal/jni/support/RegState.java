package frtc.sdk.internal.jni.support;

/**
 * Six registration states: the in-progress, failed and finished forms of both registering and
 * unregistering.
 */
public enum RegState {
    REG_STATE_REGISTERING,
    REG_STATE_REGISTERFAILED,
    REG_STATE_REGISTERED,
    REG_STATE_UNREGISTERING,
    REG_STATE_UNREGISTERFAILED,
    REG_STATE_UNREGISTERED,
}
