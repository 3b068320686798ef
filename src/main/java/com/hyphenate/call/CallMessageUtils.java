/*
 * Sends call and conference signalling through the chat client. It sends a text invitation that
 * carries the conference JSON and a push type, plus command messages for switching to voice,
 * cancelling, reporting busy and syncing acceptance to the user's other devices. Each method
 * builds an EMMessage, attaches a conference or sync attribute and hands it to
 * MPMessageUtils.sendMessage. JSON failures are only printed. Whether the message still goes out
 * depends on whether the send call sits inside the try block.
 */
package com.hyphenate.call;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.hxt.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.mp.utils.MPMessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议相关的消息发送工具方法。
 */
public final class CallMessageUtils
{
    private static final String TAG = "CallMessageUtils";

    /**
     * 发送会议邀请。
     */
    public static void sendInviteMessage(String to, int type, JSONObject conference, final EMCallBack callBack)
    {
        Context context = EaseUI.getInstance().getContext();

        MPLog.d(TAG, "sendInviteMessage-to:" + to + ",conference:" + conference.toString());
        // The conversation is created if absent so the status callback below can remove the
        // invitation from it.
        final EMConversation conversation = EMClient.getInstance().chatManager().getConversation(to, EMConversation.EMConversationType.Chat, true);
        String action = context.getString(R.string.msg_conference_invite);
        // type: 0 语音呼叫, 1 视频呼叫, 2 会议邀请；前两种换成对应的推送类型
        if(type == 0) {
            action = "发起了语音呼叫";
            type = 1;
        }else if(type == 1){
            action = "发起了视频呼叫";
            type = 2;
        }else if(type == 2){
            action = "邀请你加入视频会议";
        }
        String text = action;
        final EMMessage message = EMMessage.createTxtSendMessage(text, to);
        message.setAttribute("conference", conference);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("push_type", type);
            // If building this push extension fails, the message is still sent without it.
            message.setAttribute("em_apns_ext", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Registered before sending so the outcome reaches the caller. On success the invitation
        // is removed from the local conversation. callBack may be null.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                MPLog.d(TAG, "invite message send success");
                conversation.removeMessage(message.getMsgId());
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int i, String s) {
                MPLog.d(TAG, "invite message send failed");
                if (callBack != null) {
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

        MPMessageUtils.sendMessage(message);
    }

    /**
     * 发送CMD消息，通知切换到语音
     */
    public static void sendForwardToAudioMessage(String to , String confrId, String confrPwd)
    {
        EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmd.setTo(to);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("conf_forwardto_voice");
        cmd.addBody(cmdBody);
        JSONObject confr = new JSONObject();
        try {
            confr.put("confrId", confrId);
            confr.put("password", confrPwd);
            cmd.setAttribute("conference", confr);
            // Because the send sits inside the try, a JSON failure sends nothing.
            MPMessageUtils.sendMessage(cmd);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 取消会议
     * @param toId 接收者ID
     * @param confrId 会议ID
     * @param confType 会议类型
     */
    public static void sendCancelConferenceMsg(String toId ,String confrId,int confType){
        // Returns without sending when the conference ID is null or empty.
        if(TextUtils.isEmpty(confrId)){
            return;
        }
        EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("conf_action_cancel");
        cmd.addBody(cmdBody);
        cmd.setTo(toId);
        JSONObject confr = new JSONObject();
        try {
            confr.put("confrId", confrId);
            confr.put("conf_type", confType);
            cmd.setAttribute("conference", confr);
            MPMessageUtils.sendMessage(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户忙的CMD消息
     * @param callerId 主叫Id
     * @param message 来电消息
     */
    public static void sendBusyConferenceMsg(String callerId,EMMessage message){
        EMMessage msgSend = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("conference_ing");
        // Marked online-only, so the busy reply targets a caller who is currently connected.
        cmdBody.deliverOnlineOnly(true);
        msgSend.addBody(cmdBody);
        msgSend.setTo(callerId);
        try {
            // Copies the conference attribute from the incoming call message. If reading it
            // throws, nothing is sent and the stack trace is logged.
            JSONObject confr = message.getJSONObjectAttribute("conference");
            msgSend.setAttribute("conference", confr);
            msgSend.setAttribute("msg", "对方忙!");
            MPMessageUtils.sendMessage(msgSend);
        } catch (Exception e) {
            e.printStackTrace();
            MPLog.e(TAG, MPLog.getStackTraceString(e));
        }
    }

    /**
     * 多终端同步：通知PC确认接受会议
     */
    public static void sendToPCAcceptedNotice(String conferenceId) {
        // Passes an empty inviter, which leaves the inviter key out of the sync payload.
        sendToPCAcceptedNotice(conferenceId, "");
    }
    public static void sendToPCAcceptedNotice(String conferenceId, String inviter) {
        // Addressed to the current user's own ID so that the account's other logged-in devices
        // receive the acceptance.
        String to = EMClient.getInstance().getCurrentUser();
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("oa_client_sync");
        cmdBody.deliverOnlineOnly(true);
        msg.addBody(cmdBody);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("event_type", "conferences_accepted");
            jsonBody.put("conference_id", conferenceId);
            if(!TextUtils.isEmpty(inviter)) {
                jsonBody.put("inviter", inviter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if building the payload failed, carrying whatever fields were put before the
        // error. sync_device marks the sender as mobile.
        msg.setAttribute("sync_device", "mobile");
        msg.setAttribute("sync_event", jsonBody);
        msg.setTo(to);
        MPMessageUtils.sendMessage(msg);
    }

}
