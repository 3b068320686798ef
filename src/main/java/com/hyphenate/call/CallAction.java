/*
 * Defines the action strings that tag call broadcasts for incoming, outgoing and resumed calls.
 */
package com.hyphenate.call;

/**
 * 呼叫过程接收广播: ACTION
 */
public class CallAction {
    public static final String ACTION_INCOMING_CALL = "call_action_incoming";
    public static final String ACTION_OUTGOING_CALL = "call_action_outgoing";
    public static final String ACTION_RESUME_CALL = "call_action_resume";
}
