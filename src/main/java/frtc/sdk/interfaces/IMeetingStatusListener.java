package frtc.sdk.interfaces;

import java.util.List;

/**
 * 当前会议信息监听接口
 *
 */
public interface IMeetingStatusListener {
    /**
     * 邀请用户接口，List内容为上次邀请角色及用户名返回
     *
     * @param info list
     */
    void onInviteUserNotify(List<ParticipantBean> info);

    /**
     * 会议状态变更以及上报，会议状态为重要通知
     *
     * @param meetingStateNotify 会议状态通知参数
     */
    void onMeetingStateNotify(MeetingStateNotify meetingStateNotify);

    /**
     * 与会者修改接口，可以用来展示与会者名字和半透等状态表示，主/被叫逻辑集成
     *
     * @param list List<ParticipantBean>
     */
    void onParticipantChangeNotify(List<ParticipantBean> list);
}
