/*
 * Wraps a single-process conferencing SDK in one shared instance that holds the meeting server
 * host, the SDK client id and the state of the current call. init must run first in the app's main
 * process, because it creates the SDK and sets the client id that every HTTP request carries. The
 * HTTP helpers pull a session token out of a cookie string and send JSON meeting-schedule requests
 * through an async OkHttp manager. joinMeeting builds a MeetingJoinInfo, records it and gives the
 * SDK a private listener. That listener updates the in-meeting, established and participant-count
 * state, then passes each notification to every registered UI listener. leaveMeeting clears that
 * state and asks the SDK to leave, on the handler's thread.
 */
package com.easemob.sqt;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.chat.EMClient;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.officeautomation.emrequest.OkHttpClientManager;

import frtc.sdk.interfaces.FrtcSdk;
import frtc.sdk.interfaces.IMeetingStatusListener;
import frtc.sdk.interfaces.MeetingJoinInfo;
import frtc.sdk.interfaces.MeetingStateNotify;
import frtc.sdk.interfaces.ParticipantBean;
import frtc.sdk.internal.model.FrtcMeetingStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * frtc sdk api的client封装
 */
public class FrtcClient {
    private final String TAG = "FrtcClient";
    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance is the
     * only way to reach it.
     */
    private final static FrtcClient sInstance = new FrtcClient();
    private String appServer ="203.0.113.10:7443";
    /**
     * Set only by init, from the SDK. It stays null when init ran outside the main process, and
     * every request URL then carries "client_id=null".
     */
    private String mClientId;
    private boolean isSupportFrtc = false;//是否支持frtc
    private boolean isInMeeting = false;
    private FrtcSdk mFrtcSdk;
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * that thread must have a Looper.
     */
    private Handler mHandler = new Handler();
    /**
     * A copy-on-write list lets listeners be added or removed while a notification loop walks its
     * snapshot.
     */
    private final List<IMeetingStatusListener> listeners = new CopyOnWriteArrayList<>();
    private String targetId;
    /**
     * Created lazily by setCancelMeetingNum and may hold duplicates; getCancelMeetingNum consumes
     * one entry per match.
     */
    private List<String> cancelMeetingNumList; // 满足取消创建并且未到创建方时挂断会议

    private FrtcClient(){
    }

    public static FrtcClient getInstance() {
        return sInstance;
    }

    public String getServerHost() {
        return appServer;
    }

    public void setServerHost(String server) {
        appServer = server;
    }

    public String getClientId() {
        return mClientId;
    }

    public FrtcSdk getFrtc() {
        if (mFrtcSdk == null) {
            // Fails at once instead of returning null to a caller that ran before init, or in
            // another process.
            throw new RuntimeException("please init frtcsdk first");
        }
        return mFrtcSdk;
    }

    //meetingStatus
    public void addListener(IMeetingStatusListener listener) {
        if(listener == null) {
            return;
        }

        // The membership check keeps one listener from getting the same event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IMeetingStatusListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    // 挂断通话
    public void leaveMeeting() {
        // The flag and the join info are cleared at once on the calling thread, so isInMeeting and
        // isCommonConfr report false before the SDK has actually left.
        isInMeeting = false;
        tempMeetingJoinInfo = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFrtcSdk != null) {
                    try {
                        mFrtcSdk.frtcSdkLeaveMeeting();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    public boolean isCommonConfr(String confrId){
        // True only while a join is recorded whose meeting number equals confrId; a null confrId
        // always gives false.
        if(tempMeetingJoinInfo != null  && tempMeetingJoinInfo.getMeetingNumber() != null  && tempMeetingJoinInfo.getMeetingNumber().equals(confrId)){
            return true;
        }
        return false;
    }

    // 当前frtc是否可用
    public boolean isSupport() {
        return isSupportFrtc;
    }

    public void setSupportFrtc(boolean isSupport) {
        isSupportFrtc = isSupport;
    }

    /**
     * Set when a two-party call first reaches two participants; getFrtcDuration measures from it.
     */
    private long frtcStartTime;
    private boolean frtcOwner;
    private int lastPartsCount;
    /**
     * Reset to false on every join and set once per join by the participant callback.
     */
    private boolean established; //会议已建立

    // 获取当前推送消息类型
    public int getCurrentPushType() {
        return currentPushType;
    }
    //是否正在通话..
    public boolean isInMeeting() {
        return isInMeeting;
    }

    public boolean isFrtcOwner() {
        return frtcOwner;
    }

    public boolean isEstablished() {
        return established;
    }

    private String establishedMeetingNum;
    public String getEstablishedMeetingNum() {
        return establishedMeetingNum;
    }

    public MeetingJoinInfo getCurrentMeetingInfo() {
        return tempMeetingJoinInfo;
    }

    /**
     * Example: a start of 10000 and a currentTime of 135500 leave 125500 ms, which is 125 s, which
     * is 2 min 5 s, giving "02:05". Minutes never roll into hours, so 75 minutes gives "75:00".
     */
    public String getFrtcDuration(long currentTime) {
        if (currentTime < frtcStartTime) {
            return "00:00";
        }

        currentTime -= frtcStartTime;
        long dtSecond  = currentTime / 1000;
        int dtMinutes  = (int)(dtSecond / 60);
        int dtSeconds = (int)(dtSecond % 60);
        return getTenStr(dtMinutes) + ":" + getTenStr(dtSeconds);
    }

    private String getTenStr(int sec) {
        // Pads a single digit to two characters, so 5 gives "05" and 12 gives "12".
        return sec > 9 ? sec+"" : "0"+sec;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void init(Context context) {
        // frtcsdk是单进程接口库
        int pid = android.os.Process.myPid();
        String processName = "";
        // Finds this process's name by matching its pid among the running processes. If nothing
        // matches, the name stays "" and init does nothing.
        List<ActivityManager.RunningAppProcessInfo> processInfoList = ((ActivityManager)context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == pid) {
                processName = processInfo.processName;
                break;
            }
        }

        // Only the process named after the package creates the SDK; in any other process mFrtcSdk
        // stays null and getFrtc throws.
        if (processName.equals(context.getPackageName())) {
            this.mFrtcSdk = FrtcSdk.getInstance();
            this.mFrtcSdk.initialize(context);
            this.mClientId = this.mFrtcSdk.getClientId();
        } else {
            Log.i(TAG, "ignore init, with processName:" + processName);
        }
    }

    public void onTerminate() {
        // Does nothing when init was skipped.
        if (this.mFrtcSdk != null) {
            this.mFrtcSdk.terminate();
        }
    }


    // region http接口
    private String getRealUrl(String relativeUrl) {
        return String.format("https://%1$s%2$s", appServer, relativeUrl);
    }
    private Map<String,String> getHttpHeaders() {
        // Builds a new map for each request, with the JSON content type and fixed agent and user
        // headers.
        Map<String,String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("User-Agent", "ShenqiTong/3.0.0 android");
        headers.put("X-Auth-User", "hxt");
        return headers;
    }

    /**
     * 根据消息中心返回的session信息，登录会议服务器
     *
     * eg:/api/v1/user/auth_session
     *
     * @param session 消息中心返回的session信息
     * @param callBack http请求结果回调
     */
    public Call loginMeetingWithSession(String session, EMDataCallBack<String> callBack) {
        JSONObject requestJson = new JSONObject();
        try {
            // Only the session value parsed from the cookie goes to the server. An empty cookie
            // throws before any request is sent.
            requestJson.put("session", getSessionFromCookie(session));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getRealUrl("/api/v1/user/auth_session?client_id=" + mClientId);
        return OkHttpClientManager.getInstance().postAsync(url,  getHttpHeaders(), requestJson.toString(), callBack);
    }


    /**
     * 创建会议
     *
     * eg:/api/v1/meeting_schedule?client_id=abc3dedf&token=session
     *
     * @param session 消息中心返回的session信息
     * @param requestJsonBody 即时会议：
     * {
     *     "meeting_type":"instant",
     *     "meeting_name":"room name"        //会议名称(not empty，必填)
     * }
     */
    public Call createMeeting(String session, String requestJsonBody, EMDataCallBack<String> callBack) {
        String token = getSessionFromCookie(session);
        // Both the client id and the token go in the query string, not in a header.
        String url =  getRealUrl(String.format("/api/v1/meeting_schedule?client_id=%1$s&token=%2$s", mClientId, token));
        return OkHttpClientManager.getInstance().postAsync(url,  getHttpHeaders(), requestJsonBody, callBack);
    }

    /**
     * 获取会议列表
     *
     * eg:/api/v1/meeting_schedule?client_id=abc3dedf&token=session&page_num=1&page_size=200
     *
     * @param session 消息中心返回的session信息
     * @param callBack http请求结果回调
     */
    public Call getMeetingList(String session, EMDataCallBack<String> callBack) {
        String token = getSessionFromCookie(session);
        // Asks for page 1 with a page size of 200, so a longer list is cut off at 200 entries.
        String url =  getRealUrl(String.format("/api/v1/meeting_schedule?client_id=%1$s&token=%2$s&page_num=1&page_size=%3$s", mClientId, token, 200));
        return OkHttpClientManager.getInstance().getAsync(url, getHttpHeaders(), callBack);
    }

    /**
     * 更新单个会议
     * /api/v1/meeting_schedule/meeting_scheduler_id?client_id=abc3dedf&token=session
     */
    public Call updateMeetingItem(String session, String meeting_scheduler_id, String requestJsonBody, EMDataCallBack<String> callBack) {
        String token = getSessionFromCookie(session);
        String url =  getRealUrl(String.format("/api/v1/meeting_schedule/%1$s?client_id=%2$s&token=%3$s",meeting_scheduler_id, mClientId, token));
        return OkHttpClientManager.getInstance().postAsync(url,  getHttpHeaders(), requestJsonBody, callBack);
    }

    /**
     * 获取单个会议
     * /api/v1/meeting_schedule/meeting_scheduler_id?client_id=abc3dedf&token=session
     */
    public Call getMeetingItem(String session, String meeting_scheduler_id, EMDataCallBack<String> callBack) {
        String token = getSessionFromCookie(session);
        // The path template is passed through getRealUrl first and filled in afterwards, which
        // gives the same URL form as updateMeetingItem.
        String url =  String.format(getRealUrl("/api/v1/meeting_schedule/%1$s?client_id=%2$s&token=%3$s"),meeting_scheduler_id, mClientId, token);
        return OkHttpClientManager.getInstance().getAsync(url,  getHttpHeaders(), callBack);
    }

    /**
     * 删除单个会议
     * /api/v1/meeting_schedule/meeting_scheduler_id?client_id=abc3dedf&token=session
     */
    public Call deleteMeeting(String session, String meeting_scheduler_id, EMDataCallBack<String> callBack){
        String token = getSessionFromCookie(session);
        String url =  getRealUrl(String.format("/api/v1/meeting_schedule/%1$s?client_id=%2$s&token=%3$s",meeting_scheduler_id, mClientId, token));
        // Sends a DELETE with no body.
        return OkHttpClientManager.getInstance().deleteAsync(url,  getHttpHeaders(), callBack);
    }


    /**
     * 获取session
     * @param cookies 以';'分隔的cookie字符串，取其中包含session/SESSION一项的值
     */
    private String getSessionFromCookie(String cookies){
        // A null or empty cookie throws a RuntimeException, which leaves every HTTP helper and
        // joinMeeting uncaught.
        if(TextUtils.isEmpty(cookies)){
            throw new RuntimeException("session is null or empty");
        }
        // Only the exact spellings "session" and "SESSION" match, and any item that contains
        // either one counts, so an item with the match only in its value is also picked.
        Optional<String> findFirst = Arrays.stream(cookies.split(";")).filter(it -> it.contains("session") || (it.contains("SESSION"))).findFirst();
        // The value is the text after the first '=' of the first ';'-separated item
        // containing "session" or "SESSION". For example, "a=1; SESSION=xyz" gives "xyz", and
        // "session=ab=c" gives "ab=c". If no item matches, the result is "". A matching item without
        // '=' throws ArrayIndexOutOfBoundsException.
        String s = findFirst.isPresent() ? findFirst.get().split("=", 2)[1] : "";
        return s;
    }
    //endregion


    //region 会议接口
    private int currentPushType;
    private MeetingJoinInfo tempMeetingJoinInfo;
    public void joinMeeting(String session, String clientId, String confr, String password, String creator, String callName, boolean muteAudio, boolean muteVideo, int plushType){
        // Stored before the SDK join so that callbacks for this call read its type.
        this.currentPushType = plushType;
        MPLog.e(TAG,"joinMeeting->meetingNum:"+confr +",meetingOwnerId:"+creator);
        String server = FrtcClient.getInstance().getServerHost();
        MeetingJoinInfo joinInfo = new MeetingJoinInfo();
        joinInfo.setUserToken(getSessionFromCookie(session));
        // Needs a logged-in current user in MPClient, or this line fails.
        joinInfo.setUserRole(MPClient.get().getCurrentUser().getRole());
        joinInfo.setTimeStamp(System.currentTimeMillis());
        joinInfo.setUserId(clientId);
        joinInfo.setServer(server);
        joinInfo.setMeetingNumber(confr);
        joinInfo.setMeetingPwd(password);
        joinInfo.setMeetingOwnerId(creator);
        joinInfo.setDisplayName(callName);
        joinInfo.setAudioOnly(false);
        joinInfo.setMuteAudio(muteAudio);
        joinInfo.setMuteVideo(muteVideo);
        // A call over chat (types 0-3) invites more people through the chat (onInviteUserNotify);
        // a meeting (4) shows its invitation.
        joinInfo.setInviteByListener(plushType < 4);
        // The join goes through internalJoinMeeting, which needs an SDK created by init.
        internalJoinMeeting(joinInfo);
    }

    /**
     * 创建即时会议
     * @param session 消息中心返回的session信息
     * @param meetingName 会议名字
     * @param callBack http请求结果回调
     */
    public void createInstantMeeting(String session, String meetingName, EMDataCallBack<String> callBack){
        final String TYPE_MEETING = "instant";
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("meeting_type", TYPE_MEETING);
            requestJson.put("meeting_name", meetingName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The Call from createMeeting is not returned, so the caller gets the outcome only through
        // callBack.
        createMeeting(session, requestJson.toString(), callBack);
    }


    /**
     * 构建会议状态回调
     */
    private IMeetingStatusListener meetingListener = new IMeetingStatusListener() {

        @Override
        public void onMeetingStateNotify(MeetingStateNotify notify) {
            MPLog.d(TAG, "onMeetingStateNotify:" + notify.getMeetingStatus().name() + ", " + notify.getReason());
            // Every status other than CONNECTED or CONNECTING marks the client as out of a
            // meeting.
            isInMeeting = notify.getMeetingStatus() == FrtcMeetingStatus.CONNECTED || notify.getMeetingStatus() == FrtcMeetingStatus.CONNECTING;

            if (FrtcMeetingStatus.DISCONNECTED == notify.getMeetingStatus()) {
                // Clearing the count on disconnect stops the next meeting's first participant list
                // from being compared with this meeting's last one.
                lastPartsCount = 0;
            }

            // 通知ui层管理会议状态
            synchronized (listeners) {
                for (IMeetingStatusListener listener : listeners) {
                    if (listener != null) {
                        listener.onMeetingStateNotify(notify);
                    }
                }
            }
        }

        @Override
        public void onParticipantChangeNotify(List<ParticipantBean> participants) {
            if (participants != null) {
                MPLog.d(TAG, "onParticipantChangeNotify:" + participants.size());

                // Example: a count of 2 that drops to 1 means the other party left, and types 0
                // and 1 then leave as well. A change from 0 or 1 to 1 does nothing.
                if (lastPartsCount > participants.size() && participants.size() == 1) { // 对方挂断电话，frtc同时全部挂断。
                    if(currentPushType == 0 || currentPushType == 1){
                        leaveMeeting();
                    }
                }

                // The first list of exactly two participants starts the duration clock. Later
                // lists of two do not restart it, because established stays true until the next
                // join.
                if(participants.size() == 2 && (currentPushType == 0 || currentPushType == 1)){ // 创建时会议成功建立
                    MeetingJoinInfo joinInfo = tempMeetingJoinInfo;
                    if(!established && joinInfo != null){
                        established = true;
                        frtcStartTime = System.currentTimeMillis();
                        establishedMeetingNum = joinInfo.getMeetingNumber();
                    }
                }
                // Stored after the checks above, so they always compare against the previous
                // list's size. A null list leaves the count unchanged but is still forwarded.
                lastPartsCount = participants.size();
            } else {
                MPLog.e(TAG, "onParticipantChangeNotify: null");
            }

            // 通知ui层管理会议状态
            synchronized (listeners) {
                for (IMeetingStatusListener listener : listeners) {
                    if (listener != null) {
                        listener.onParticipantChangeNotify(participants);
                    }
                }
            }
        }

        @Override
        public void onInviteUserNotify(List<ParticipantBean> participants) {
            // Null lists are logged and still forwarded to the UI listeners.
            if (participants != null) {
                MPLog.d(TAG, "onInviteUserNotify:" + participants.size());
            } else {
                MPLog.e(TAG, "onInviteUserNotify: null");
            }

            // 通知ui层管理会议状态
            synchronized (listeners) {
                for (IMeetingStatusListener listener : listeners) {
                    if (listener != null) {
                        listener.onInviteUserNotify(participants);
                    }
                }
            }
        }
    };


    private void internalJoinMeeting(MeetingJoinInfo meetingJoinInfo) {
        // Noise blocking is turned on for every join.
        mFrtcSdk.setNoiseBlock(true);
        //start meeting
        isInMeeting = true;
        tempMeetingJoinInfo = meetingJoinInfo;
        established = false;
        // True only when the current chat user id equals the meeting owner id; the chat client
        // must have a current user here.
        frtcOwner = EMClient.getInstance().getCurrentUser().equals(meetingJoinInfo.getMeetingOwnerId());
        mFrtcSdk.joinMeeting(meetingJoinInfo,meetingListener);
    }

    public String getVersion() {
       // Needs the SDK created by init.
       return  mFrtcSdk.getVersion();
    }

    //TODO 测试代码
    public void test() {
        List<String> list = new ArrayList<>();
    }

    public int getLastPartsCount() {
        // Size of the last non-null participant list, or 0 after a disconnect.
        return lastPartsCount;
    }

    //region 判断是否是当前会议 取消通话用
    public boolean getCancelMeetingNum(String meetingNum){
        // Returns true and removes one matching entry, so a number added once matches only once.
        if(cancelMeetingNumList != null && cancelMeetingNumList.contains(meetingNum)){
            cancelMeetingNumList.remove(meetingNum);
            return true;
        }
        return false;
    }
    public void setCancelMeetingNum(String meetingNum){
        // The list is created on first use; adding the same number twice needs two matches to
        // clear it.
        if(cancelMeetingNumList == null){
            cancelMeetingNumList = new ArrayList<>();
        }
        cancelMeetingNumList.add(meetingNum);
    }
    //endregion
}
