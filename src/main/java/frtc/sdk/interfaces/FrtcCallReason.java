package frtc.sdk.interfaces;

/**
 * Outcome or end reason of a call to a meeting. Both CALL_SUCCESS and CALL_SUCCESS_BUT_UNSECURE
 * mean the join succeeded, so a success check must accept both. The remaining values separate
 * failures on joining, password problems, license limits and ways a running meeting ends.
 * Declaration order sets ordinal(), so anything relying on it shifts if values are inserted or
 * reordered; add new values at the end.
 */
public enum FrtcCallReason {
    /**
     * CALL_SUCCESS
     * 加入会议成功
     */
    CALL_SUCCESS,
    /**
     * CALL_SUCCESS_BUT_UNSECURE
     * 加入会议成功但不安全
     */
    CALL_SUCCESS_BUT_UNSECURE,
    /**
     * CALL_NON_EXISTENT_MEETING
     * 会议不存在
     */
    CALL_NON_EXISTENT_MEETING,
    /**
     * CALL_REJECTED
     * 被拒绝
     */
    CALL_REJECTED,
    /**
     * CALL_NO_ANSWER
     * 没人应答
     */
    CALL_NO_ANSWER,
    /**
     * CALL_UNREACHABLE
     * 无法到达
     */
    CALL_UNREACHABLE,
    /**
     * CALL_HANGUP
     * 主动挂断
     */
    CALL_HANGUP,
    /**
     * CALL_ABORT
     * 由于连接太慢而中止
     */
    CALL_ABORT,
    /**
     * CALL_CONNECTION_LOST
     * 连接丢失
     */
    CALL_CONNECTION_LOST,
    /**
     * CALL_LOCKED
     * 会议已锁定
     */
    CALL_LOCKED,
    /**
     * CALL_SERVER_ERROR
     * 服务端错误
     */
    CALL_SERVER_ERROR,
    /**
     * CALL_NO_PERMISSION
     * 没有权限
     */
    CALL_NO_PERMISSION,
    /**
     * CALL_AUTH_FAILED
     * 访问失败
     */
    CALL_AUTH_FAILED,
    /**
     * CALL_UNABLE_PROCESS
     * 无法处理
     */
    CALL_UNABLE_PROCESS,
    /**
     * CALL_MEETING_STOP
     * 会议已停止
     */
    CALL_MEETING_STOP,
    /**
     * CALL_MEETING_INTERRUPT
     * 会议中断
     */
    CALL_MEETING_INTERRUPT,
    /**
     * CALL_REMOVE_FROM_MEETING
     * 从会议中移除
     */
    CALL_REMOVE_FROM_MEETING,
    /**
     * CALL_FAILED
     * 调用失败
     */
    CALL_FAILED,
    /**
     * CALL_PASSWORD_FAILED_RETRY_MAX
     * 超过最大次数
     */
    CALL_PASSWORD_FAILED_RETRY_MAX,
    /**
     * CALL_PASSWORD_FAILED_TIMEOUT
     * 输入密码超时
     */
    CALL_PASSWORD_FAILED_TIMEOUT,
    /**
     * CALL_PASSWORD_FAILED
     * 用户输入密码失败
     */
    CALL_PASSWORD_FAILED,
    /**
     * CALL_GUEST_NOT_ALLOW
     * 不允许游客
     */
    CALL_GUEST_NOT_ALLOW,
    /**
     * CALL_MEETING_FULL
     * 会议已满
     */
    CALL_MEETING_FULL,
    /**
     * CALL_MEETING_NOT_START
     * 会议未开始
     */
    CALL_MEETING_NOT_START,
    /**
     * CALL_MEETING_EXPIRED
     * 会议已过期
     */
    CALL_MEETING_EXPIRED,
    /**
     * CALL_MEETING_NO_LICENSE
     * 会议没有正确的许可
     */
    CALL_MEETING_NO_LICENSE,
    /**
     * CALL_MEETING_LICENSE_MAX_LIMIT_REACHED
     * 会议许可证限制已达到
     */
    CALL_MEETING_LICENSE_MAX_LIMIT_REACHED,
    /**
     * CALL_MEETING_END_ABNORMAL
     * 会议异常结束
     */
    CALL_MEETING_END_ABNORMAL,
}
