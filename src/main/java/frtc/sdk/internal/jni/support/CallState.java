package frtc.sdk.internal.jni.support;

public enum CallState {
    CALL_STATE_IDLE,//空闲状态
    CALL_STATE_PROCESSING,//处理中
    CALL_STATE_OFFERING,//收到INVITE，振铃
    CALL_STATE_RINGBACK,//收到18x，回铃音
    CALL_STATE_RINGBACK_EARLYMEDIA,//200OK 之前收到18x，扩展状态，表明可听看到回铃音
    CALL_STATE_CONNECTED,//呼叫联通(200 OK)
    CALL_STATE_DISCONNECTED,//呼叫断开
    CALL_STATE_HOLD,//保持(200 OK)扩展状态，保持状态下可发起另一路呼叫
    CALL_STATE_HELD;//保持中(200 OK)
}
