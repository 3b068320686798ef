package frtc.sdk.internal.jni.support;

/**
 * Two peer kinds, PEERTYPE_PEER and PEERTYPE_CONF, in that ordinal order.
 */
public enum PeerType {
    PEERTYPE_PEER,
    PEERTYPE_CONF,
}
