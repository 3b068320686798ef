/*
 * Builds local text records of how a call ended and saves them into the one-to-one conversation
 * with the other party. Each public method takes the current call session, either passed in or
 * read from the CallClient singleton. The peer is the invitee when the local user placed the call
 * and the caller when the call came in. Each method sets sender and receiver, derives a message
 * time from that conversation's last message and a timestamp kept in PrefsUtil, tags the record as
 * voice or video, and saves it as read with SUCCESS status. formatCallTime is used only by
 * saveRecordMessage.
 */
package com.hyphenate.mp.ui.call;

import android.util.Log;

import com.hyphenate.call.CallClient;
import com.hyphenate.call.CallSession;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.mp.prefs.PrefsUtil;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.util.EMLog;

import java.util.UUID;

public class RecordMessageUtils {
    private static final String TAG = "RecordMessageUtils";
    /**
     * Always records the cancel as a received message from the peer to the current user. Unlike
     * the other methods, it uses the session passed in rather than the one held by CallClient.
     */
    public static void saveOtherCancelMessage(CallSession callSession){
        EMLog.d(TAG,"saveOtherCancelMessage");
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // A null session returns here, before any field is set, so nothing is saved.
        if(callSession == null) return;
        if(!callSession.isInComming()){
            msg.setTo(EMClient.getInstance().getCurrentUser());
            msg.setFrom(callSession.getInviteUserId());
        }else{
            msg.setFrom(callSession.getCallerUserId());
            msg.setTo(EMClient.getInstance().getCurrentUser());
        }
        EMConversation conversation;
        if(!callSession.isInComming()){
            conversation = EMClient.getInstance()
                    .chatManager()
                    .getConversation(callSession.getInviteUserId());
        }else{
            conversation = EMClient.getInstance()
                    .chatManager()
                    .getConversation(callSession.getCallerUserId());
        }
        // With no conversation or no last message there is nothing to order against, so the time
        // is the PrefsUtil timestamp plus 500 ms.
        if(conversation == null || conversation.getLastMessage() == null){
            msg.setMsgTime(PrefsUtil.getInstance().getTimeStamp() + 500);
        }else{
            // 1000*60*60*24 is 86,400,000 ms, which is one day and fits in an int. If the
            // PrefsUtil timestamp is at least a day old, the record goes 1 s after the
            // conversation's last message.
            if((System.currentTimeMillis() - PrefsUtil.getInstance().getTimeStamp()) >= 1000*60*60*24){
                msg.setMsgTime(conversation.getLastMessage().getMsgTime() + 1000);
            }else {
                // The offset is the number of whole days since the last message, rounded down.
                // Example: a last message 3.5 days ago gives an offset of 3, so the time is the
                // last message time plus 3 days plus 1 s. A last message under a day old gives an
                // offset of 0, so the time is simply 1 s after it.
                long offset = (System.currentTimeMillis() - conversation.getLastMessage().getMsgTime())/1000/60/60/24;
                msg.setMsgTime(conversation.getLastMessage().getMsgTime() + offset*24*60*60*1000 + 1000);
            }
        }
        
        msg.setChatType(EMMessage.ChatType.Chat);
        msg.setMsgId(UUID.randomUUID().toString());
        EMMessageBody body = new EMTextMessageBody("对方已取消");
        msg.addBody(body);
        msg.setStatus(EMMessage.Status.SUCCESS);
        // Media type 0 sets the voice-call flag, and any other value sets the video-call flag, so
        // each record carries exactly one of the two.
        if(callSession.getMediaType() == 0){
            msg.setAttribute("is_voice_call",true);
        }else{
            msg.setAttribute("is_video_call",true);
        }
        // Marked as read before saving, so the record does not add to the conversation's unread
        // count.
        msg.setUnread(false);
        EMClient.getInstance().chatManager().saveMessage(msg);
    }
    
    /**
     * Records an ended call as a sent message to the peer. An outgoing call gets the "已取消" text,
     * and an incoming call gets "已拒绝". The sender field is left as createSendMessage set it.
     */
    public static void saveCancelMessage(){
        EMLog.d(TAG,"saveCancelMessage");
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        CallSession callSession = CallClient.getInstance().getCallSession();
        if(callSession == null) return;
        EMConversation conversation;
        String record;
        if(!callSession.isInComming()){
            msg.setTo(callSession.getInviteUserId());
            record = "已取消";
            conversation = EMClient.getInstance()
                    .chatManager()
                    .getConversation(callSession.getInviteUserId());
        }else{
            msg.setTo(callSession.getCallerUserId());
            record = "已拒绝";
            conversation = EMClient.getInstance()
                    .chatManager()
                    .getConversation(callSession.getCallerUserId());
        }
        // Only this method stops when the conversation is missing. It logs both user ids and saves
        // nothing, whereas the other methods fall back to the PrefsUtil-based time.
        if(conversation ==  null){
            EMLog.e(TAG,"callSession-callerUserId:" +callSession.getCallerUserId() );
            EMLog.e(TAG,"callSession-getInviteUserId:" +callSession.getInviteUserId() );
            MPLog.e(TAG,"conversation is null");
            return;
        }
        if(conversation.getLastMessage() == null){
            msg.setMsgTime(PrefsUtil.getInstance().getTimeStamp() + 500);
        }else{
            if((System.currentTimeMillis() - PrefsUtil.getInstance().getTimeStamp()) >= 1000*60*60*24){
                msg.setMsgTime(conversation.getLastMessage().getMsgTime() + 1000);
            }else {
                long offset = (System.currentTimeMillis() - conversation.getLastMessage().getMsgTime())/1000/60/60/24;
                msg.setMsgTime(conversation.getLastMessage().getMsgTime() + offset*24*60*60*1000 + 1000);
            }
        }
        msg.setChatType(EMMessage.ChatType.Chat);
        msg.setMsgId(UUID.randomUUID().toString());
        EMMessageBody body = new EMTextMessageBody(record);
        msg.addBody(body);
        msg.setStatus(EMMessage.Status.SUCCESS);
        if(callSession.getMediaType() == 0){
            msg.setAttribute("is_voice_call",true);
        }else{
            msg.setAttribute("is_video_call",true);
        }
        msg.setUnread(false);
        EMClient.getInstance().chatManager().saveMessage(msg);
    }
    
    /**
     * Records a call that ran out of time. An outgoing call is saved as a sent message from the
     * current user with the "对方无应答" text. An incoming call is saved as a received message from the
     * caller with the same "对方已取消" text that saveOtherCancelMessage uses.
     */
    public static void saveTimeoutMessage(){
        EMLog.d(TAG,"saveTimeoutMessage");
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        CallSession callSession = CallClient.getInstance().getCallSession();
        if(callSession == null) return;
        EMConversation conversation;
        String record;
        if(!callSession.isInComming()){
            msg.setTo(callSession.getInviteUserId());
            msg.setFrom(EMClient.getInstance().getCurrentUser());
            record = "对方无应答";
            conversation = EMClient.getInstance()
                    .chatManager()
                    .getConversation(callSession.getInviteUserId());
        }else{
            // The send message created above is replaced, so an incoming timeout is stored with
            // the peer as its sender.
            msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            msg.setFrom(callSession.getCallerUserId());
            msg.setTo(EMClient.getInstance().getCurrentUser());
            record = "对方已取消";
            conversation = EMClient.getInstance()
                    .chatManager()
                    .getConversation(callSession.getCallerUserId());
        }
        if(conversation == null || conversation.getLastMessage() == null){
            msg.setMsgTime(PrefsUtil.getInstance().getTimeStamp() + 500);
        }else{
            if((System.currentTimeMillis() - PrefsUtil.getInstance().getTimeStamp()) >= 1000*60*60*24){
                msg.setMsgTime(conversation.getLastMessage().getMsgTime() + 1000);
            }else {
                long offset = (System.currentTimeMillis() - conversation.getLastMessage().getMsgTime())/1000/60/60/24;
                msg.setMsgTime(conversation.getLastMessage().getMsgTime() + offset*24*60*60*1000 + 1000);
            }
        }
        msg.setChatType(EMMessage.ChatType.Chat);
        msg.setMsgId(UUID.randomUUID().toString());
        EMMessageBody body = new EMTextMessageBody(record);
        msg.addBody(body);
        msg.setStatus(EMMessage.Status.SUCCESS);
        if(callSession.getMediaType() == 0){
            msg.setAttribute("is_voice_call",true);
        }else{
            msg.setAttribute("is_video_call",true);
        }
        msg.setUnread(false);
        EMClient.getInstance().chatManager().saveMessage(msg);
    }
    
    /**
     * Records the call's final outcome. callTime is in seconds, because formatCallTime divides it
     * by 3600 and 60. It is used only when the call state is 3.
     */
    public static void saveRecordMessage(long callTime){
        EMLog.d(TAG,"saveRecordMessage:" + callTime);
        CallSession callSession = CallClient.getInstance().getCallSession();
        if(callSession == null){
            MPLog.e(TAG,"call is null:saveRecordMessage:"+callTime);
            return;
        };
        EMMessage msg;
        EMConversation conversation;
        if(!callSession.isInComming()){
            msg  = EMMessage.createSendMessage(EMMessage.Type.TXT);
            msg.setTo(callSession.getInviteUserId());
            msg.setFrom(EMClient.getInstance().getCurrentUser());
            conversation = EMClient.getInstance()
                    .chatManager()
                    .getConversation(callSession.getInviteUserId());
        }else{
            msg  = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            msg.setFrom(callSession.getCallerUserId());
            msg.setTo(EMClient.getInstance().getCurrentUser());
            conversation = EMClient.getInstance()
                    .chatManager()
                    .getConversation(callSession.getCallerUserId());
        }
        if(conversation == null || conversation.getLastMessage() == null){
            msg.setMsgTime(PrefsUtil.getInstance().getTimeStamp() + 500);
        }else{
            // The offsets here are 1500 ms rather than 1000 ms. Against the same last message,
            // this record lands 500 ms after where a cancel or timeout record would.
            if((System.currentTimeMillis() - PrefsUtil.getInstance().getTimeStamp()) >= 1000*60*60*24){
                msg.setMsgTime(conversation.getLastMessage().getMsgTime() + 1500);
            }else {
                long offset = (System.currentTimeMillis() - conversation.getLastMessage().getMsgTime())/1000/60/60/24;
                msg.setMsgTime(conversation.getLastMessage().getMsgTime() + offset*24*60*60*1000 + 1500);
            }
        }
        msg.setChatType(EMMessage.ChatType.Chat);
        msg.setMsgId(UUID.randomUUID().toString());
        String record;
        // State 3 produces "通话时长 " followed by the formatted duration. Every other state produces
        // the fixed "未接通" text and ignores callTime.
        if(callSession.getCallState() == 3){
            record = "通话时长 " + formatCallTime(callTime);
        }else {
            record = "未接通";
        }

        EMMessageBody body = new EMTextMessageBody(record);
        msg.addBody(body);
        msg.setStatus(EMMessage.Status.SUCCESS);
        if(callSession.getMediaType() == 0){
            msg.setAttribute("is_voice_call",true);
        }else{
            msg.setAttribute("is_video_call",true);
        }
        msg.setUnread(false);
        EMClient.getInstance().chatManager().saveMessage(msg);
    }
    
    /**
     * Formats seconds as mm:ss below one hour and as hh:mm:ss from one hour up, padding each part
     * below 10 with a leading zero. Example: 75 gives "01:15", and 3725 gives 1 h, 2 min, 5 s,
     * which is "01:02:05". Hours of 100 or more print in full, without padding or truncation.
     */
    private static String  formatCallTime(long secondTime){
        String callTime;
        long tempHour = secondTime/3600;
        long tempMin = (secondTime%3600)/60;
        long tempSec = secondTime%60;
        String mm = tempMin >= 10 ?tempMin + "":"0" + tempMin;
        String ss = tempSec >= 10 ?tempSec + "":"0" + tempSec;
        if(secondTime < 3600){
            callTime = mm +":"+ss;
            Log.i("info","call time:"+mm +":"+ss);
        }else{
            callTime = (tempHour >=10?tempHour +"":"0" + tempHour) + ":"+ mm +":"+ss;
        }
        return callTime;
    }
}
