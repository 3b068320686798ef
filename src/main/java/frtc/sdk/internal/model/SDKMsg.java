/*
 * Defines int message codes and two string key constants shared by message senders and handlers.
 * SDKMsg and Keys both have private constructors, so they serve only as constant holders and are
 * never instantiated. Codes are grouped by topic: registration uses negative values, calls and
 * meeting state sit around 1000, media streams around 1100, and later blocks cover passwords,
 * layout, network, test, version, timers, log upload and content sending. Every value declared
 * here is currently distinct, and a new code needs an unused value, since a handler switching on
 * the codes could not tell two equal ones apart.
 */
package frtc.sdk.internal.model;

public final class SDKMsg {

    private SDKMsg(){}

    /**
     * Holds two string key constants whose values differ, so a map or bundle keyed by both keeps
     * the two entries separate.
     */
    public static final class Keys {
        private Keys(){}
        public static final String EXTRA_PEER = "frtc.sdk.internal.model.SDKMsg.PEER";
        public static final String EXTRA_DATA = "frtc.sdk.internal.model.SDKMsg.Keys.DATA";
    }

    /**
     * Negative values keep the two registration codes apart from every positive operation code in
     * the class.
     */
    public static final int REG = -1; //处理SDK注册
    public static final int UNREG = -2; //处理SDK解除注册

    /**
     * Values within a block are not declared in numeric order, for example GET_APP_STATUS 1012
     * follows APP_STATUS_CHANGE 1013, so look codes up by name rather than by scanning for the
     * next number.
     */
    public static final int MAKE_CALL = 1000;//处理拨打电话
    public static final int DROP_CALL = 1001;//用户主动挂机
    public static final int MEETING_STATE_NOTIFY = 1003; //会议状态改变通知消息
    public static final int CONTENT_STATE_CHANGE = 1011;//通知内容状态改变
    public static final int APP_STATUS_CHANGE = 1013;//应用的前后台状态改变
    public static final int GET_APP_STATUS = 1012;//获取当前软件前后台状态
    public static final int LAYOUT_CHANGED = 1014; //布局改变
    public static final int SET_VIDEO_MUTE = 1031;//设置视频静音
    public static final int DEVICE_MUTE_CHANGED = 1026;//设备静音状态改变
    public static final int USER_SWITCH_MUTE = 1032;//用户切换静音
    public static final int SET_CAPABILITIES = 1021;//设置能力集
    public static final int AUDIO_ONLY_CHANGED = 1027;//仅音频模式改变
    public static final int AUDIO_UR_MUTE_DETECTED = 1033;//无声音的检测

    public static final int SYSTEM_ERROR_DETECTED = 1050; //系统错误监测
    public static final int TEMPERTURE_CHECK_RESULT = 1051;//获取温度结果
    public static final int HIDE_LOCAL_VIEW = 1052;//是否展示本地画面
    public static final int CRITICAL_ERROR_DETECTED = 1049;//严重错误检测
    public static final int SEND_SHUT_DOWN_STATUS = 1060;//发送关机状态
    public static final int CONTENT_SEND_REFUSED = 1017;//内容发送被拒绝

    //视频的能力集
    public static final int VIDEO_STREAM_REQUESTED = 1100;//处理远端视频流的请求
    public static final int VIDEO_STREAM_RELEASED = 1101;//远端视频流被释放
    public static final int VIDEO_STREAM_RECEIVED = 1102;//获取到远端视频流
    public static final int VIDEO_STREAM_REMOVED = 1103;//远端视频流被删除
    public static final int VIDEO_DISPLAYNAME_CHANGED_NOTIFY = 1104;//视频显示名称改变通知
    public static final int VIDEO_STREAM_HELD = 1105;//远端视频流held状态
    public static final int VIDEO_STREAM_RESUME = 1106;//远端视频流恢复
    //音频的能力集
    public static final int AUDIO_STREAM_HELD = 1107;// 远端音频流held状态
    public static final int AUDIO_STREAM_RESUME = 1108;//远端音频流Resumed状态
    public static final int AUDIO_STREAM_REQUESTED = 1110;//远端音频流请求
    public static final int AUDIO_STREAM_RELEASED = 1111;//远端音频流被释放
    public static final int AUDIO_STREAM_RECEIVED = 1112;//获取到远端音频流
    public static final int AUDIO_STREAM_REMOVED = 1113;//远端音频流被删除
    /**
     * Loopback codes cover 1114 to 1117 in a different order from the audio stream codes; RECEIVED
     * is 1114 here but 1112 for audio, so a suffix alone does not give the value.
     */
    public static final int LOOPBACK_AUDIO_REQUESTED = 1116;
    public static final int LOOPBACK_AUDIO_REMOVED = 1115;
    public static final int LOOPBACK_AUDIO_RECEIVED = 1114;
    public static final int LOOPBACK_AUDIO_RELEASED = 1117;

    public static final int VIDEO_REQUEST_KEY_FRAME = 1119;
    public static final int VIDEO_UPDATE_BIT_RATE = 1120; //Update bit rate
    public static final int ACTIVE_SPEAKER_CHANGE_NOTIFY = 1130;//当前发言人改变通知
    public static final int MESSAGE_OVERLAY_NOTIFY = 1127;//跑马灯消息通知
    public static final int PARTICIPANT_NUMBER_NOTIFY = 1126;//参会人数通知
    public static final int WATER_MARK_NOTIFY = 1128;//水印通知
    public static final int PARTICIPANT_STATE_NOTIFY = 1129;//参会者状态变化通知

    public static final int POST_STOP_LOOPBACK_TEST = 1210;//完成loop测试

    public static final int AUDIO_MUTE_LOCKED = 1213;//音频静音锁定
    public static final int UNMUTE_REQUEST_NOTIFY = 1214;//解除静音请求通知
    public static final int ALLOW_UNMUTE_NOTIFY = 1215;//允许解除静音通知
    public static final int VIDEO_MUTE_FINISHED = 1212; //视频静音完成通知
    //会议信息
    public static final int MEETING_INFO_NOTIFY = 1202; //会议信息通知
    //密码事件
    public static final int MEETING_PASSWORD_REQUEST_NOTIFY = 1311;//通知需要输入密码
    public static final int SVC_PASSCODE_REJECT = 1312;//密码被拒绝
    public static final int SVC_PASSCODE_SEND = 1313;//发送密码
    //处理token登录
    public static final int USER_TOKEN_AUTHORIZATION_STATUS = 1316;

    /**
     * MAKE_CALL_DELAY uses 1035, in the 1000s range near MAKE_CALL, although it is declared beside
     * the 1080s layout codes.
     */
    public static final int MAKE_CALL_DELAY = 1035;//拨打电话延迟
    public static final int SVC_LAYOUT_CHANGED = 1086;/*布局改变*/
    public static final int SVC_LAYOUT_UPDATE = 1087;/*布局更新*/
    public static final int SVC_LAYOUT_SETTING_NOTIFY = 1088;/*布局设置通知*/
    public static final int ON_DIAL_IN_CALL_STATUS = 1330;/*拨入状态*/

    public static final int VIDEO_STREAM_FROZEN_NOTIFY = 1331;/*视频流冻结通知*/
    public static final int CPU_OVERHEAT_NOTIFY = 1335;/*CPU过热*/
    public static final int ENCRYPT_STATE_NOTIFY = 1336;/*加密状态*/
    public static final int MUTE_STATE_REPORT = 1337;/*静音状态上报*/

    //设置网络状态改变监听
    public static final int NETWORK_STATUS_CHANGED = 1902;/*网络状态改变*/
    //设置视频静音
    public static final int SET_REMOTE_VIDEO_MUTE = 1901;/*设置远端视频静音*/

    public static final int TEST_COLLECT_STATISTICS = 1500;/*采集统计*/
    public static final int TEST_SET_MEETING_PASSCODE = 1503;/*测试设置密码*/
    /**
     * STATISTICS_NOTIFY uses 1005 even though it is declared among the 1500s test codes.
     */
    public static final int STATISTICS_NOTIFY = 1005;/*统计信息通知*/
    public static final int SET_NOISE_BLOCK = 1601;/*噪音屏蔽*/

    //SDK版本、计时器与日志上传
    public static final int GET_SDK_VERSION = 1701;
    public static final int SDK_VERSION_NOTIFY = 1702;
    public static final int START_TIMER = 1703;
    public static final int STOP_TIMER = 1704;
    public static final int TIMER_EVENT = 1705;
    public static final int START_UPLOAD_LOGS = 1706;
    public static final int UPLOAD_LOGS_NOTIFY = 1707;
    public static final int CANCEL_UPLOAD_LOGS = 1708;
    public static final int GET_UPLOAD_STATUS = 1709;
    public static final int GET_UPLOAD_STATUS_NOTIFY = 1710;
    public static final int CANCEL_UPLOAD_NOTIFY = 1711;

    //发送content信令
    public static final int START_SEND_CONTENT = 1801;
    public static final int STOP_SEND_CONTENT = 1802;
}
