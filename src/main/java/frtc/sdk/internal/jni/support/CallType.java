/*
 * Enumerates the call types a CallInfo can carry, including CALL_TYPE_UNKNOWN.
 */
package frtc.sdk.internal.jni.support;

public enum CallType {
    CALL_TYPE_H323, CALL_TYPE_SIP, CALL_TYPE_SVC, CALL_TYPE_UNKNOWN
}
