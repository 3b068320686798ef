/*
 * Routes the call and conference traffic of the Hyphenate chat client. After
 * initConferenceListener registers a message listener, text messages that carry a "conference"
 * attribute reach goConference, and command messages are dispatched by action string in
 * dealWithCmdMessage. goConference either hands off to goConferenceByFrtc when FrtcClient reports
 * support, or builds an incoming CallSession and starts a call screen. Outgoing calls enter
 * through makeCall, which replaces the current session and launches the outgoing screen. Shared
 * state is mCallSession, the listener given to setCallListener, and the last Frtc incoming intent,
 * with reset clearing the session fields. Delayed retries and popups run on mHandler.
 */
package com.hyphenate.call;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.easemob.sqt.FrtcClient;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.eventbus.MPEventBus;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.MyApplication;
import com.hyphenate.mp.events.EventFriendNotify;
import com.hyphenate.mp.events.EventRemind;
import com.hyphenate.mp.events.EventSingleChatBusy;
import com.hyphenate.mp.events.MessageChanged;
import com.hyphenate.mp.events.frtc.EventCallCancel;
import com.hyphenate.mp.manager.VibratorManager;
import com.hyphenate.mp.prefs.PrefsUtil;
import com.hyphenate.mp.ui.meeting.FrtcIncommingActivity;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.mp.utils.NotificationUtil;
import com.hyphenate.officeautomation.ui.MainActivity;
import com.hyphenate.officeautomation.utils.MyToast;
import com.hyphenate.officeautomation.widget.RemindPopup;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.EasyUtils;
import com.lxj.xpopup.XPopup;

import java.util.List;

import org.json.JSONObject;

/**
 * Singleton that listens for chat and command messages carrying call or conference data, and opens
 * the matching incoming or outgoing call screen. It holds at most one CallSession at a time, and
 * outgoing calls replace it. Schedule and task notices pop up over the screen in front.
 */
public class CallClient {
    private static final String TAG = "CallClient";
    private static CallClient instance;
    private AudioManager mAudioManager;
    /**
     * Only reset writes these three fields: confId and localStreamId are cleared, and password
     * goes back to its starting value.
     */
    private String localStreamId;
    private String confId;
    private String password = "123456";//电话会议

    /**
     * Null when no call is tracked. goConference sets it for an incoming call, startSingleCall and
     * startMultiCall set it for an outgoing one, and reset sets it back to null.
     */
    private CallSession mCallSession;
    /**
     * Receives onCallEnd with reason 3 when the remote side cancels and with reason 4 when another
     * device of the same account accepted.
     */
    private ICallListener mICallListener;
    /**
     * Holds the intent last built by goConferenceByFrtc and is exposed through getCallIntent; it
     * stays null until the first Frtc invite.
     */
    private Intent callIntent;
    /**
     * Built with no looper argument, so it binds to the looper of the thread that first calls
     * getInstance; every postDelayed retry and runOnUiThread task runs there.
     */
    private Handler mHandler = new Handler();

    /**
     * Can return null before any Frtc invite has arrived; it is not cleared by reset.
     */
    public Intent getCallIntent() {
        return callIntent;
    }

    /**
     * 单例模式
     *
     * @return
     */
    public static CallClient getInstance() {
        // The lock is taken on every call, not only on first creation, so concurrent first callers
        // all see the same instance.
        synchronized (CallClient.class) {
            if (instance == null) {
                instance = new CallClient();
            }
            return instance;
        }
    }

    /**
     * 初始化会议监听
     */
    public void initConferenceListener() {
        // openSpeaker and closeSpeaker rely on this field; before this method runs it is null and
        // their calls end in the caught exception.
        mAudioManager = (AudioManager) EaseUI.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                MPLog.e(TAG, "onMessageReceived-size:" + messages.size());
                // Every message goes through dealWithTxtMessage, which returns at once for
                // anything that is not a text message.
                for (EMMessage msg : messages) {
                    dealWithTxtMessage(msg);
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage msg : messages) {
                    // The catch is per message, so a malformed command, for example a body that is
                    // not an EMCmdMessageBody, does not stop the rest of the batch from being
                    // handled.
                    try {
                        dealWithCmdMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {

            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {

            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {

            }
        });
    }

    /**
     * 处理 通话 TXT 消息
     *
     * @param msg
     */
    private void dealWithTxtMessage(EMMessage msg) {
        if (msg.getType() != EMMessage.Type.TXT) {
            return;
        }
        JSONObject confJson = null;
        // A missing or unreadable attribute leaves confJson null, and the message is then treated
        // as ordinary chat and left alone.
        try {
            confJson = msg.getJSONObjectAttribute("conference");
        } catch (HyphenateException e) {
        }
        if (confJson != null) {// 跳转到对应的界面
            long localTime = System.currentTimeMillis();
            long msgTime = msg.getMsgTime();
            // Only invites at most five minutes old ring. Example: msgTime 1,000,000 and local
            // time 1,299,000 give an interval of 299,000, which is within 300,000 and proceeds;
            // local time 1,301,000 gives 301,000, so the invite is removed and ignored. Local
            // clock skew shifts this window.
            long interval = localTime - msgTime;
            EMLog.e(TAG, "localTime:" + localTime + ", msgTime:" + msgTime + ",interval:" + interval);
            if (interval <= 5 * 60 * 1000) {
                // An invite sent from this same account, such as one echoed from another device,
                // is only removed from the conversation and never rings here.
                if (EMClient.getInstance().getCurrentUser().equalsIgnoreCase(msg.getFrom())) {
                    MPLog.d(TAG, "receive self conferences invite");
                    removeConvMessage(msg);
                } else {
                    goConference(msg);
                }
            } else {
                removeConvMessage(msg);
                EMLog.e(TAG, "please check os time, call is ignored");
            }
        }
    }

    private void goConferenceByFrtc(EMMessage msg) {
        MPLog.d(TAG, "goConferenceByFrtc..." + msg.getMsgId());
        // When already in a meeting or a call, the sender gets a busy reply, the invite is deleted
        // from the conversation and a busy record is saved in its place.
        if (FrtcClient.getInstance().isInMeeting() || AppHelper.getInstance().isInCalling()) {
            CallMessageUtils.sendBusyConferenceMsg(msg.getFrom(), msg);
            removeConvMessage(msg);
            FrtcMessageUtils.saveBusyNoAcceptMessage(msg);
            MPLog.d(TAG, "goConferenceByFrtc...busy");
            return;
        }
        // While MainActivity.instance is null the same message is posted again every 1000 ms, with
        // no limit on the number of attempts.
        if(MainActivity.instance == null){
            MPLog.e(TAG,"MainActivity is not start, delay 1s try again.");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goConferenceByFrtc(msg);
                }
            },1000);
        }else {
            String from = null;
            JSONObject confJson = null;
            JSONObject extMessage = null;
            try {
                confJson = msg.getJSONObjectAttribute("conference");
                // If em_apns_ext is absent, extMessage stays null and the optInt call below throws
                // inside the try. Any read that throws there leaves it and the later fields at
                // their defaults (from null, isGroupChat false, pushType 0).
                extMessage = msg.getJSONObjectAttribute("em_apns_ext");
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            MPLog.d(TAG, "dealWithCall----");
            if (confJson == null) {
                MPLog.e(TAG, "confJson is null");
                return;
            }
            int pushType = 0;
            boolean isGroupChat = false;
            try {
                from = msg.getFrom();
                isGroupChat = msg.getBooleanAttribute("isVideoGroup");
                pushType = extMessage.optInt("push_type", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Context context = EaseUI.getInstance().getContext();
            if (isGroupChat) {
                MPLog.d(TAG, "removeConvMessage-start---");
                removeConvMessage(msg);
                MPLog.d(TAG, "removeConvMessage-end---");
            }
            String action = CallIntent.getCallIntentActionFrtc();
            // The conference JSON travels as a string extra. The NEW_TASK flag lets the start
            // succeed from a context that is not an activity.
            callIntent = new Intent(action);
            callIntent.putExtra("callAction", "call_action_incoming");
            callIntent.putExtra("targetId", from);
            callIntent.putExtra("pushType", pushType);
            callIntent.putExtra("isGroupChat", isGroupChat);
            callIntent.putExtra("confJson", confJson.toString());
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // pushType picks the prompt: 0 voice call, 1 video call, 2 group voice, 3 group video;
            // any other value keeps the video meeting text.
            String text = "邀请你进行视频会议...";
            if (pushType == 0) {
                text = "邀请你进行语音通话...";
            }else if(pushType == 1){
                text = "邀请你进行视频通话...";
            }else if(pushType == 2){
                text = "邀请你进行群语音通话...";
            }else if(pushType == 3){
                text = "邀请你进行群视频通话...";
            }
            removeConvMessage(msg);
            String confrId = confJson.optString("meeting_number");
            // A meeting number already marked cancelled drops the invite only when the message is
            // more than 3000 ms old. Example: msgTime 1000 and now 4500 gives 4000 < 4500, so the
            // call status is reset and nothing is shown; at now 3900 it would still ring.
            if(FrtcClient.getInstance().getCancelMeetingNum(confrId)){
                if(msg.getMsgTime() + 3000 < System.currentTimeMillis()) {
                    //删除记录或者不响应。
                    AppHelper.getInstance().resetCallStatus();
                    return;
                }
            }

            // In the background the invite becomes notification 1314 with request code 1000 plus
            // vibration; the cancel handlers below clear id 1314. In the foreground the screen is
            // started directly.
            if (!EasyUtils.isAppRunningForeground(context)) {
                EMLog.d(TAG, "app is running in backgroud");
                NotificationUtil.showNotification(context, "点击进入", text,
                        PendingIntent.getActivity(context, 1000, callIntent, PendingIntent.FLAG_UPDATE_CURRENT),1314,-1);
                VibratorManager.getInstance().startVibrator();
            } else {
                context.startActivity(callIntent);
            }
            // Runs in both branches, so a later invite hits the busy check at the top of this
            // method until the call status is reset.
            AppHelper.getInstance().makeAppInCalling();
        }
    }

    /**
     * 处理邀请开会，接收到消息，提示用户接受  OR  拒绝
     *
     * @param msg
     */
    private void goConference(EMMessage msg) {
        if(FrtcClient.getInstance().isSupport()){
            // Posting moves the Frtc handling onto mHandler's looper, where goConferenceByFrtc can
            // also reschedule itself.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    goConferenceByFrtc(msg);
                }
            });
            return;
        }
        MPLog.d(TAG, "收到goConference..." + msg.getMsgId());
        // An existing session, incoming or outgoing, counts as busy even if AppHelper does not
        // report a call.
        if (mCallSession != null) {
            MPLog.d(TAG, "收到电话邀请，正在通话中...");
            CallMessageUtils.sendBusyConferenceMsg(msg.getFrom(), msg);
            removeConvMessage(msg);
            return;
        }
        if (AppHelper.getInstance().isInCalling()) {
            MPLog.d(TAG, "goConference-isInCalling...");
            CallMessageUtils.sendBusyConferenceMsg(msg.getFrom(), msg);
            removeConvMessage(msg);
            return;
        }
        String from = null;
        String confrId = null;
        JSONObject confJson = null;

        try {
            confJson = msg.getJSONObjectAttribute("conference");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        MPLog.d(TAG, "dealWithCall----");
        if (confJson == null) {
            MPLog.e(TAG, "confJson is null");
            return;
        }

        int confType = 0;
        String conversationId = null;
        // This local shadows the field of the same name, so the session gets the conference's own
        // password; optString gives "" when the key is missing.
        String password = "";

        try {
            from = msg.getFrom();
            confType = confJson.optInt("conf_type", 0);
            password = confJson.optString("password");
            conversationId = confJson.optString("conversationId");
            confrId = confJson.optString("confrId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Context context = EaseUI.getInstance().getContext();

        MPLog.d(TAG, "removeConvMessage-start---");
        removeConvMessage(msg);
        MPLog.d(TAG, "removeConvMessage-end---");

        // callState 1 marks an incoming session. Outgoing sessions use 2, which the conference_ing
        // handler checks before treating a busy reply as meant for it.
        mCallSession = new CallSession();
        mCallSession.setSelfUserId(EMClient.getInstance().getCurrentUser());
        mCallSession.setInviteUserId(conversationId);
        mCallSession.setCallerUserId(from);
        mCallSession.setConfrId(confrId);
        mCallSession.setConfrPwd(password);
        mCallSession.setMediaType(confType);
        mCallSession.setInComming(true);
        mCallSession.setCallState(1);

        // confType 0 opens the single audio screen and 1 the single video screen. Every other
        // value, for example 3, opens the multi video screen as a group conversation.
        if (confType == 0 || confType == 1) {// 单聊：0 语音，1 视频
            String action = (confType == 0) ? CallIntent.getCallIntentActionSingleAudio() :
                    CallIntent.getCallIntentActionSingleVideo();

            mCallSession.setConversationType(EMConversation.EMConversationType.Chat);
            Intent callIntent = new Intent(action);
            callIntent.putExtra("callAction", "call_action_incoming");
            callIntent.putExtra("targetId", from);
            callIntent.putExtra("callSession", mCallSession);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);
        } else { //开链接 跳页面
            mCallSession.setConversationType(EMConversation.EMConversationType.GroupChat);
            Intent callIntent = new Intent(CallIntent.getCallIntentActionMultiVideo());
            callIntent.putExtra("callAction", "call_action_incoming");
            callIntent.putExtra("targetId", from);
            callIntent.putExtra("callSession", mCallSession);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);
        }
    }

    /**
     * 删除 当前消息 记录
     *
     * @param msg
     */
    private void removeConvMessage(EMMessage msg) {
        // Runs on the EaseUI executor, so the caller returns before the message is gone. A
        // received message is looked up under its sender and a sent one under its recipient; the
        // true flag creates the conversation when it is missing.
        EaseUI.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String convid;
                if (msg.direct() == EMMessage.Direct.RECEIVE) {
                    convid = msg.getFrom();
                } else {
                    convid = msg.getTo();
                }
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(convid,
                        msg.getChatType() == EMMessage.ChatType.GroupChat ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat,
                        true);
                if (null != conversation) {
                    String msgId = msg.getMsgId();
                    conversation.removeMessage(msgId);
                    // Conversations are reloaded and MessageChanged is posted so open lists drop
                    // the removed message.
                    EMClient.getInstance().chatManager().loadAllConversations();
                    MPEventBus.getDefault().post(new MessageChanged(msgId));
                }
            }
        });
    }

    /**
     * 处理 通话 CMD 消息
     *
     * @param org_message
     */
    private void dealWithCmdMessage(EMMessage org_message) throws Exception {
        // The cast assumes a command body; a ClassCastException, like any other exception here,
        // reaches the catch in onCmdMessageReceived.
        EMCmdMessageBody body = (EMCmdMessageBody) org_message.getBody();
        String action = body.action();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("conf_forwardto_voice")) {
            JSONObject confJson = org_message.getJSONObjectAttribute("conference");
            String confId = confJson.optString("confrId", null);
            if (!TextUtils.isEmpty(confId)) { // 时间 过期
                // A forward-to-voice notice with a conference id is treated as stale once it is
                // more than 50000 ms old and is only logged.
                long time_diff = System.currentTimeMillis() - org_message.getMsgTime();
                if (time_diff > 50000) {
                    MPLog.d(TAG, "forwardto_voice notify more than 30000ms : confId:" + confId);
                    return;
                }
            }
        }else if ("conf_action_cancel".equals(action)) {
            MPLog.d(TAG, "received CONFERENCE_ACTION_CANCEL");
            // With Frtc the ring stops and notification 1314 is cleared. In a one-to-one meeting
            // (pushType 0 or 1) the meeting is left when it matches and fewer than 2 participants
            // remain, and a cancel record is saved. Outside a meeting, EventCallCancel closes the
            // incoming screen and the number is marked cancelled so a late invite for it is
            // dropped.
            if (FrtcClient.getInstance().isSupport()) {
                try {
                    JSONObject confJson = org_message.getJSONObjectAttribute("conference");
                    String confrId = confJson.optString("meeting_number");
                    MPLog.d(TAG,"VibratorManager stopRing");
                    VibratorManager.getInstance().stopRing();
                    NotificationUtil.clearNotification(MPClient.get().getAppContext(),1314);
                    if (FrtcClient.getInstance().isInMeeting()) {
                        int pushType = FrtcClient.getInstance().getCurrentPushType();
                        if (pushType == 0 || pushType == 1) {
                            boolean isCommon = FrtcClient.getInstance().isCommonConfr(confrId);
                            if (isCommon) {
                                if (FrtcClient.getInstance().getLastPartsCount() < 2) {
                                    FrtcClient.getInstance().leaveMeeting();
                                }
                            }
                            FrtcMessageUtils.saveCancelMessage(org_message);
                        }
                    } else {
                        MPEventBus.getDefault().post(new EventCallCancel(confrId,org_message.getFrom()));
                        FrtcClient.getInstance().setCancelMeetingNum(confrId);
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                return;
            }
            // The non-Frtc path needs a session whose conference id matches the cancel; a cancel
            // for any other conference is ignored.
            if (mCallSession == null) {
                MPLog.e(TAG, "mCallSession is null");
                return;
            }
            MPLog.e(TAG, "cmdMessage:from:" + org_message.getFrom());
            MPLog.e(TAG, "cmdMessage:self:" + EMClient.getInstance().getCurrentUser());
            // A cancel echoed from this same account is not remote and leaves the session
            // untouched.
            boolean isRemote = !(org_message.getFrom().equals(EMClient.getInstance().getCurrentUser()));
            if (mCallSession == null) {
                EMLog.d(TAG, "mCallSession is null");
                return;
            }

            try {
                JSONObject confJson = org_message.getJSONObjectAttribute("conference");
                String confrId = confJson.optString("confrId");
                if (TextUtils.isEmpty(confrId)) {
                    EMLog.e(TAG, "confrId is null or empty");
                    return;
                }

                if (!confrId.equals(mCallSession.getConfrId())) {
                    EMLog.e(TAG, "confrid is different mCallSession's confrId");
                    return;
                }
            } catch (HyphenateException e) {
            }

            if (isRemote) {// 其他人 取消呼叫
                MPLog.d(TAG, "received canCancel");
                // A remote cancel clears the call status, reports reason 3 to the listener and
                // then drops the session through reset, in that order, so the listener still sees
                // the session.
                AppHelper.getInstance().resetCallStatus();
                if (mICallListener != null) {
                    mICallListener.onCallEnd(getCallSession(), 3, "remote is canceled");
                }
                reset();
            } else {
                if (mCallSession != null) { //主动取消
                    MPLog.d(TAG, "received cancel cmd, nothing operator.");
                }
            }
            MPLog.d(TAG, "received canCancel end");
        } else if ("conf_action_auto_cancel".equals(action)) {
            MPLog.d(TAG, "received CONFERENCE_ACTION_AUTO_CANCEL");
            // Unlike a plain cancel, a matching one-to-one meeting is left whatever its
            // participant count, and an auto-cancel record is saved both in and out of a meeting.
            // The meeting number is marked cancelled only when the sender is the current user's
            // own IM id.
            if (FrtcClient.getInstance().isSupport()) {
                try {

                    JSONObject confJson = org_message.getJSONObjectAttribute("conference");
                    String confrId = confJson.optString("meeting_number");
                    MPLog.d(TAG,"VibratorManager stopRing");
                    VibratorManager.getInstance().stopRing();
                    NotificationUtil.clearNotification(MPClient.get().getAppContext(),1314);
                    if (FrtcClient.getInstance().isInMeeting()) {
                        int pushType = FrtcClient.getInstance().getCurrentPushType();
                        if (pushType == 0 || pushType == 1) {
                            boolean isCommon = FrtcClient.getInstance().isCommonConfr(confrId);
                            if (isCommon) {
                                FrtcClient.getInstance().leaveMeeting();
                            }
                            FrtcMessageUtils.saveAutoCancelMessage(org_message);
                        }
                    } else {
                        MPEventBus.getDefault().post(new EventCallCancel(confrId,org_message.getFrom()));
                        FrtcMessageUtils.saveAutoCancelMessage(org_message);
                        if(MPClient.get().getCurrentUser().getImUserId().equals(org_message.getFrom())) {
                            FrtcClient.getInstance().setCancelMeetingNum(confrId);
                        }
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                return;
            }
            // The rest follows the conf_action_cancel path: matching conference id, remote sender,
            // reason 3, reset.
            if (mCallSession == null) {
                MPLog.e(TAG, "mCallSession is null");
                return;
            }
            MPLog.e(TAG, "cmdMessage:from:" + org_message.getFrom());
            MPLog.e(TAG, "cmdMessage:self:" + EMClient.getInstance().getCurrentUser());
            boolean isRemote = !(org_message.getFrom().equals(EMClient.getInstance().getCurrentUser()));
            if (mCallSession == null) {
                EMLog.d(TAG, "mCallSession is null");
                return;
            }

            try {
                JSONObject confJson = org_message.getJSONObjectAttribute("conference");
                String confrId = confJson.optString("confrId");
                if (TextUtils.isEmpty(confrId)) {
                    EMLog.e(TAG, "confrId is null or empty");
                    return;
                }

                if (!confrId.equals(mCallSession.getConfrId())) {
                    EMLog.e(TAG, "confrid is different mCallSession's confrId");
                    return;
                }
            } catch (HyphenateException e) {
            }

            if (isRemote) {// 其他人 取消呼叫
                MPLog.d(TAG, "received canCancel");
                AppHelper.getInstance().resetCallStatus();
                if (mICallListener != null) {
                    mICallListener.onCallEnd(getCallSession(), 3, "remote is canceled");
                }
                reset();
            } else {
                if (mCallSession != null) { //主动取消
                    MPLog.d(TAG, "received cancel cmd, nothing operator.");
                }
            }
            MPLog.d(TAG, "received canCancel end");
        } else if ("conference_tip".equals(action)) { //群会议提示
            JSONObject conJson = org_message.getJSONObjectAttribute("conference");
            if(conJson != null){
                // Only tip types 2 and 3 are saved, with the owner's name and a default of ""; any
                // other type, or the default -1, is ignored.
                int emset = conJson.optInt("type", -1);
                if(emset == 2 || emset == 3) {
                    String name = conJson.optString("owner_name", "");
                    FrtcMessageUtils.saveGroupTipMessage(org_message, name, emset);
                }
            }
        } else if ("conference_ing".equals(action)) { //会议忙
            // A busy notice sent by this same account only marks the meeting number cancelled.
            if(MPClient.get().getCurrentUser().getImUserId().equals(org_message.getFrom())){
                JSONObject confJson = org_message.getJSONObjectAttribute("conference");
                String confrId = confJson.optString("meeting_number");
                FrtcClient.getInstance().setCancelMeetingNum(confrId);
                return;
            }
            // With Frtc, a one-to-one meeting that matches records the busy state for its push
            // type and is left. The "busy" toast is posted to mHandler whenever the conference
            // data is present.
            if (FrtcClient.getInstance().isSupport()) {
                JSONObject confJson = org_message.getJSONObjectAttribute("conference");
                if (confJson != null) {
                    String confrId = confJson.optString("meeting_number");
                    int pushType = FrtcClient.getInstance().getCurrentPushType();
                    if (pushType == 0 || pushType == 1) {
                        boolean isCommon = FrtcClient.getInstance().isCommonConfr(confrId);
                        if (isCommon) {
                            FrtcMessageUtils.saveBusyMessage(org_message, pushType);
                            FrtcClient.getInstance().leaveMeeting();
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showWarning("对方忙！");
                        }
                    });
                }
                return;
            }
            // Without Frtc, only an outgoing session (callState 2) with the same conference id
            // reacts: a toast, a reset of the call status and an EventSingleChatBusy.
            if(mCallSession != null && mCallSession.getCallState() == 2){//单聊会议忙取消
                String confrId = org_message.getJSONObjectAttribute("conference").optString("confrId");
                if(confrId != null && confrId.equals(mCallSession.getConfrId())){
                    ToastUtils.showLong("对方正忙...");
                    AppHelper.getInstance().resetCallStatus();
                    MPEventBus.getDefault().post(new EventSingleChatBusy());
                }
            }

        } else if ("oa_client_sync".equals(action)) { //其他设备进行了消息动作同步
            String device = org_message.getStringAttribute("sync_device");
            if(device == null) return;
            // Sync events marked as coming from a "mobile" device are skipped, as is any event
            // with no device value.
            if(device.equals("mobile")) return;
            JSONObject synctEvent = org_message.getJSONObjectAttribute("sync_event");
            if(synctEvent == null) return;
            String evenType = synctEvent.optString("event_type");
            String conferenceId = synctEvent.optString("conference_id");
            String inviter = synctEvent.optString("inviter");
            if(evenType == null) return;
            if(evenType.equals("conferences_accepted")) { //其他设备已接听
                // Another device took the call. With Frtc this silences the ring, clears
                // notification 1314, closes the incoming screen and marks the conference
                // cancelled. Without Frtc the listener gets reason 4, but the session itself is
                // not reset here.
                if(FrtcClient.getInstance().isSupport()){
                    VibratorManager.getInstance().stopRing();
                    NotificationUtil.clearNotification(MPClient.get().getAppContext(),1314);
                    MPEventBus.getDefault().post(new EventCallCancel(conferenceId,org_message.getFrom()));
                    FrtcClient.getInstance().setCancelMeetingNum(conferenceId);
                    return;
                }
                if (mCallSession == null) {
                    return;
                }
                if (mICallListener != null) {
                    mICallListener.onCallEnd(getCallSession(), 4, "other device is accepted");
                }
            }else if(evenType.equals("conferences_cancel")){

            }
        } else if ("oa_group_call_notice".equals(action)) {
            // A group call notice is stored as a local text message in the group conversation,
            // created if missing. It reuses the notice's id and extMsg so it shows as a call
            // record.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(org_message.getTo(),
                    EMConversation.EMConversationType.GroupChat, true);
            EMMessage lastMessage = conversation.getLastMessage();
            JSONObject extMsgBody = org_message.getJSONObjectAttribute("extMsg");//拿到消息
            EMMessage message = EMMessage.createTxtSendMessage("发起了视频通话", org_message.getTo());
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setAttribute("extMsg",extMsgBody);
            message.setMsgId(org_message.getMsgId());
            // With no last message the time is the stored timestamp plus 500 ms. If 24 h or more
            // have passed since that stamp, it is the last message time plus 1000 ms. Otherwise
            // whole days since the last message are added: a last message at T and now T plus 2.5
            // days gives day 2, so the time is T plus 2 days plus 1000 ms.
            if (lastMessage == null) {
                long timeStamp = PrefsUtil.getInstance().getTimeStamp();
                message.setMsgTime(timeStamp + 500);
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                if(currentTimeMillis - PrefsUtil.getInstance().getTimeStamp() >= 24 * 60 * 60 * 1000){
                    message.setMsgTime(conversation.getLastMessage().getMsgTime() + 1000);
                }else {
                    long day = (currentTimeMillis - lastMessage.getMsgTime()) / 24 / 60 / 60 / 1000;
                    message.setMsgTime(lastMessage.getMsgTime() + day * 24 * 60 * 60 * 1000 + 1000);
                }
            }
            // SUCCESS status keeps the record from looking unsent; saveMessage stores it locally
            // without sending it.
            message.setStatus(EMMessage.Status.SUCCESS);//直接存起来
            EMClient.getInstance().chatManager().saveMessage(message);
        } else if("conf_action_invite".equals(action)){
            //处理邀请
            if(FrtcClient.getInstance().isSupport()){
                // Only the Frtc path handles invites here. While in a meeting, or for an invite
                // from this same account, it returns without sending a busy reply.
                if(FrtcClient.getInstance().isInMeeting()) {
                    MPLog.e(TAG,"receive call invite but me is in calling");
                    return;
                }
                if(EMClient.getInstance().getCurrentUser().equals(org_message.getFrom())){
                    MPLog.d(TAG,"receive call invite is self account.");
                    return;
                }
                try {
                    String confData = org_message.getStringAttribute("confrData");
                    // confrData is a JSON string; if it is malformed, JSONException is not caught
                    // by this try and goes up to the listener's catch.
                    JSONObject confJson = new JSONObject(confData);
                    String confrId = confJson.optString("meeting_number");
                    // An invite whose meeting number was already cancelled, for example by an
                    // earlier cancel or a busy notice, only resets the call status.
                    if(FrtcClient.getInstance().getCancelMeetingNum(confrId)){
                        AppHelper.getInstance().resetCallStatus();
                        return;
                    }
                    int pushType = confJson.optInt("type",0);
                    String msg = org_message.getStringAttribute("msg");
                    // The screen is named explicitly and gets the raw conference string; the "msg"
                    // attribute is passed on as the inviter text.
                    Intent intent = new Intent(MPClient.get().getAppContext(), FrtcIncommingActivity.class);
                    intent.putExtra("confJson",confData).putExtra("inviter",msg);
                    intent.putExtra("isInvite",true);
                    intent.putExtra("pushType",pushType);
                    intent.putExtra("targetId",org_message.getFrom());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MPClient.get().getAppContext().startActivity(intent);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        } else if ("destory_msg".equals(action)) {
            // The reader destroyed a burn-after-read message: the sender's copy is marked read too.
            EMMessage message = EMClient.getInstance().chatManager().getMessage(org_message.getStringAttribute("destory_msg_id"));
            if (message != null) {
                message.setAttribute("readed", true);
                EMClient.getInstance().chatManager().updateMessage(message);
                MPEventBus.getDefault().post(new MessageChanged(message.getMsgId()));
            }
        } else if (action.matches("friend_(invited|accepted|deleted)")) {
            // An open contact screen asks the server for its friend state again.
            MPEventBus.getDefault().post(new EventFriendNotify(org_message));
        } else if (action.matches("schedule_(remind|created|modified|deleted)|task_(remind|created|modified|opened|closed|deleted)")) {
            // A schedule or task notice: the open schedule and task pages reload (a deleted one
            // goes with its id), and the notice pops up over the screen in front.
            JSONObject content = org_message.getJSONObjectAttribute("content");
            boolean deleted = action.endsWith("_deleted");
            // The event code adds 2 for tasks and 1 for deletes: schedule_created gives 0,
            // schedule_deleted 1, task_remind 2 and task_deleted 3. The id is read only for
            // deletes and is 0 otherwise.
            MPEventBus.getDefault().post(new EventRemind((action.startsWith("task") ? 2 : 0) + (deleted ? 1 : 0), deleted ? content.optInt("id") : 0));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The popup is built on mHandler's looper and is skipped when no activity is
                    // in front.
                    Activity top = MyApplication.getInstance().getTopActivity();
                    if (top != null) {
                        new XPopup.Builder(top).asCustom(new RemindPopup(top, content, action)).show();
                    }
                }
            });
        }
    }

    public void onDestory() {
    }
///////////////////////////////////////////// call ///////////////////////////////////////////////////////////

    void makeCall(String targetId, int callType, String confrId, boolean isRegion) {
        // callType 0 or 1 starts a one-to-one call and 2 or more starts a multi call; confrId is
        // used only by the multi path.
        if (callType < 2) {
            startSingleCall(targetId, callType, isRegion);
        } else {
            startMultiCall(targetId, callType, confrId, isRegion);
        }
    }

    private void reset() {
        // The profile list is emptied before the session is dropped, so anything still holding the
        // old session sees no profiles.
        if (mCallSession != null && mCallSession.getCallUserProfiles() != null) {
            for (CallSession.CallUserProfile profile : mCallSession.getCallUserProfiles()) {

            }
            mCallSession.getCallUserProfiles().clear();
        }
        confId = "";
        password = "123456";
        localStreamId = null;
        mCallSession = null;
    }

    /**
     * MCU 视频 或者 普通邀请
     *
     * @param targetId
     * @param callType
     * @param confrId
     */
    private void startMultiCall(String targetId, int callType, String confrId, boolean isRegion) {
        // reset leaves mCallSession null, so the block below always builds a fresh outgoing
        // session.
        if (mCallSession != null) {
            reset();
        }
        if (mCallSession == null) {
            mCallSession = new CallSession();
            mCallSession.setMediaType(callType);
            mCallSession.setStartTime(System.currentTimeMillis());
            mCallSession.setCallerUserId(EMClient.getInstance().getCurrentUser());
            mCallSession.setConversationType(EMConversation.EMConversationType.GroupChat);
            mCallSession.setInviteUserId(targetId);
            mCallSession.setInComming(false);
            // callState 2 marks the session as outgoing; the conference_ing busy handler depends
            // on this value.
            mCallSession.setCallState(2);
            mCallSession.setRegion(isRegion);
            mCallSession.setConfrId(confrId);
            mCallSession.setSelfUserId(EMClient.getInstance().getCurrentUser());
        }

        String action = CallIntent.getCallIntentActionMultiVideo();
        // callType 3 selects the MCU video screen; any other multi type uses the multi video
        // screen.
        if (callType == 3) {// MCU 视频
            action = CallIntent.getCallIntentActionMCUVideo();
        }
        Intent callIntent = new Intent(action);
        callIntent.putExtra("callAction", "call_action_outgoing");
        callIntent.putExtra("callSession", mCallSession);
        callIntent.putExtra("isRegion", isRegion);
        callIntent.putExtra("targetId", targetId);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The session goes in as an extra. If sending the PendingIntent throws, the same intent is
        // started directly instead.
        PendingIntent pendingIntent = PendingIntent.getActivity(EaseUI.getInstance().getContext(), 0, callIntent, 0);
        try {
            pendingIntent.send();
        } catch (Exception e) {
            EaseUI.getInstance().getContext().startActivity(callIntent);
        }
    }

    /**
     * 呼叫单人会议
     *
     * @param confr
     * @param callType
     */
    protected void startSingleCall(String confr, int callType, boolean isRegion) {
        // Any previous session is dropped through reset, so this call always ends with a fresh
        // outgoing Chat session.
        if (mCallSession != null) {
            reset();
        }
        if (mCallSession == null) {
            mCallSession = new CallSession();
            mCallSession.setMediaType(callType);
            mCallSession.setStartTime(System.currentTimeMillis());
            mCallSession.setCallerUserId(EMClient.getInstance().getCurrentUser());
            mCallSession.setConversationType(EMConversation.EMConversationType.Chat);
            mCallSession.setInviteUserId(confr);
            mCallSession.setRegion(isRegion);
            mCallSession.setInComming(false);
            mCallSession.setCallState(2);
            mCallSession.setSelfUserId(EMClient.getInstance().getCurrentUser());
        }

        String action = "";
        // Only types 0 and 1 set an action; any other value leaves the action empty.
        if (callType == 0) {
            action = CallIntent.getCallIntentActionSingleAudio();
        } else if (callType == 1) {
            action = CallIntent.getCallIntentActionSingleVideo();
        }

        Intent callIntent = new Intent(action);
        callIntent.putExtra("callAction", "call_action_outgoing");
        callIntent.putExtra("callSession", mCallSession);
        callIntent.putExtra("targetId", confr);
        callIntent.putExtra("isRegion", isRegion);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 and flags 0, with the same direct-start fallback as startMultiCall when
        // send throws.
        PendingIntent pendingIntent = PendingIntent.getActivity(EaseUI.getInstance().getContext(), 0, callIntent, 0);
        try {
            pendingIntent.send();
        } catch (Exception e) {
            EaseUI.getInstance().getContext().startActivity(callIntent);
        }
    }

    /**
     * 设置监听
     */
    public void setCallListener(ICallListener listener) {
        // The listener must not be null, because toString on it would throw before the assignment.
        MPLog.d(TAG, "setCallListener:" + listener.toString());
        mICallListener = listener;
    }

    public void syncPCEnd(){
        // Without a session nothing is sent; otherwise the accepted notice carries the session's
        // conference id.
        if(mCallSession != null){
            CallMessageUtils.sendToPCAcceptedNotice(mCallSession.getConfrId());
        }
    }

    /**
     * 打开语音
     */
    private void openSpeaker() {
        try {
            // Speaker mode is turned on only if it is off, and the audio mode is set to
            // in-communication either way. A null manager (before initConferenceListener) or a
            // system error is caught and printed.
            if (!mAudioManager.isSpeakerphoneOn()) {
                mAudioManager.setSpeakerphoneOn(true);
            }

            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭语音
     */
    private void closeSpeaker() {
        try {
            // Mirrors openSpeaker: speaker mode is turned off if it is on, and the audio mode
            // stays in-communication.
            if (mAudioManager.isSpeakerphoneOn()) {
                mAudioManager.setSpeakerphoneOn(false);
            }

            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public CallSession getCallSession() {
        // Returns the live session object, null when idle, so changes made through it affect this
        // class's state.
        return mCallSession;
    }



    private void runOnUiThread(Runnable runnable) {
        // Runs the task on mHandler's looper, the one of the thread that first created the
        // instance, and not one the caller picks.
        mHandler.post(runnable);
    }
}
