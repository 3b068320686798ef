/*
 * Content states, each tied to a fixed integer code from -2 to 4; value() gives the code and the
 * static valueOf(int) maps a code back.
 */
package frtc.sdk.internal.jni.support;

public enum ContentState {
    CONTENT_STATE_LOCAL_SENDING(-2),//本地用户发送内容中
    CONTENT_STATE_LOCAL(-1),//本地用户已连接内容
    CONTENT_STATE_IDLE(0),//空闲
    CONTENT_STATE_SENDING(1),//发送方正在发送内容
    CONTENT_STATE_RECEIVING(2),//已连接（远端）
    CONTENT_STATE_UNSUPPORT(3),// 不支持(其他远端用户正在使用内容)
    CONTENT_STATE_ISIGNORED(4);// 一旦某路呼叫处于发送中，就只能展现该路呼叫，其他路呼叫不显示内容按钮（接收中状态下）
    private int state = 0;

    ContentState(int i) {
        this.state = i;
    }

    public int value() {
        return this.state;
    }

    /**
     * This overloads the enum's built-in valueOf(String). A code outside -2..4 returns null
     * instead of throwing: valueOf(2) gives CONTENT_STATE_RECEIVING, but valueOf(5) gives null.
     */
    public static ContentState valueOf(int value) {
        switch (value) {
            case -2:
                return CONTENT_STATE_LOCAL_SENDING;
            case -1:
                return CONTENT_STATE_LOCAL;
            case 0:
                return CONTENT_STATE_IDLE;
            case 1:
                return CONTENT_STATE_SENDING;
            case 2:
                return CONTENT_STATE_RECEIVING;
            case 3:
                return CONTENT_STATE_UNSUPPORT;
            case 4:
                return CONTENT_STATE_ISIGNORED;
            default:
                return null;
        }
    }
}
