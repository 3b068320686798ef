package com.hyphenate.call;

import com.easemob.sqt.FrtcClient;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.eventbus.MPEventBus;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.events.EventEMMessageReceived;
import com.hyphenate.mp.utils.MPLog;

import frtc.sdk.interfaces.MeetingJoinInfo;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Builds call-record text messages and saves them locally. Nothing here sends them. Each record
 * gets a random UUID id and the current time, is marked read, and has status SUCCESS.
 */
public class FrtcMessageUtils {

    private static final String TAG = "FrtcMessageUtils";

    public static void saveBusyNoAcceptMessage(EMMessage message) {
        // Defaults to 0 (voice) when the attribute or push_type is missing, or when reading them
        // throws.
        int pushType = 0;
        try {
            JSONObject jsonObject = message.getJSONObjectAttribute("em_apns_ext");
            if (jsonObject.has("push_type")) {
                pushType = jsonObject.optInt("push_type", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
//        给对方保存文本消息
        EMMessage messageIsBusy = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        EMTextMessageBody body = new EMTextMessageBody("忙线未接听");
        messageIsBusy.addBody(body);
        // The record is stored as received from the caller, in the one-to-one conversation with
        // them.
        messageIsBusy.setFrom(message.getFrom());
        messageIsBusy.setChatType(EMMessage.ChatType.Chat);

        messageIsBusy.setMsgId(UUID.randomUUID().toString());
        messageIsBusy.setMsgTime(System.currentTimeMillis());
        // 如果是 单人语音
        if (pushType == 0) {
            messageIsBusy.setAttribute("is_voice_call", true);
        } else {
            messageIsBusy.setAttribute("is_video_call", true);
        }
        // Marked read so the local record does not add to the unread count.
        messageIsBusy.setUnread(false);
        messageIsBusy.setStatus(EMMessage.Status.SUCCESS);
        EMClient.getInstance().chatManager().saveMessage(messageIsBusy);
    }

    public static void saveBusyMessage(EMMessage message, int pushType) {
//        给对方保存文本消息
        EMMessage messageIsBusy = EMMessage.createTxtSendMessage("对方忙线中", message.getFrom());
        messageIsBusy.setChatType(EMMessage.ChatType.Chat);

        messageIsBusy.setMsgId(UUID.randomUUID().toString());
        messageIsBusy.setMsgTime(System.currentTimeMillis());
        // 如果是 单人语音
        if (pushType == 0) {
            messageIsBusy.setAttribute("is_voice_call", true);
        } else {
            messageIsBusy.setAttribute("is_video_call", true);
        }
        messageIsBusy.setUnread(false);
        messageIsBusy.setStatus(EMMessage.Status.SUCCESS);
        EMClient.getInstance().chatManager().saveMessage(messageIsBusy);
    }


    public static void saveGroupTipMessage(EMMessage msg, String nick, int pushType) {
        String groupTip = "";
        // 如果是 多人语音
        if (pushType == 2) {
            groupTip = nick + " 发起了群语音";
        } else {
            groupTip = nick + " 发起了群视频";
        }
        // Saved into the group conversation named by the message's recipient.
        EMMessage messageIsBusy = EMMessage.createTxtSendMessage(groupTip, msg.getTo());
        messageIsBusy.setChatType(EMMessage.ChatType.GroupChat);

        messageIsBusy.setMsgId(UUID.randomUUID().toString());
        messageIsBusy.setMsgTime(System.currentTimeMillis());

        messageIsBusy.setAttribute("message_recall", true);
        messageIsBusy.setUnread(false);
        messageIsBusy.setStatus(EMMessage.Status.SUCCESS);

        EMClient.getInstance().chatManager().saveMessage(messageIsBusy);

        // Posted after saving so that listeners see the record as a newly received message.
        MPEventBus.getDefault().post(new EventEMMessageReceived(messageIsBusy));
    }

    public static void saveCallTimeMessage() {
        int pushType = FrtcClient.getInstance().getCurrentPushType();
        MPLog.e(TAG, "saveCallTimeMessage:" + pushType);
        // Only one-to-one calls (0 voice, 1 video) get a duration record. Other types save
        // nothing.
        if (pushType == 0
                || pushType == 1) {
            // The duration is measured up to now, so this should run when the call ends.
            String duration = FrtcClient.getInstance().getFrtcDuration(System.currentTimeMillis());
            String targetId = FrtcClient.getInstance().getTargetId();
            boolean isOwner = FrtcClient.getInstance().isFrtcOwner();
            MPLog.e(TAG, "saveCallTimeMessage-durationStr:" + duration + ", targetId:" + targetId + ", isOwner:" + isOwner);
            String text = "通话时长 " + duration;
            EMMessage messageIsBusy;
            // The call owner sees the record as sent to the peer. The other side sees it as
            // received from the peer.
            if (isOwner) {
                messageIsBusy = EMMessage.createTxtSendMessage(text, targetId);
            } else {
                messageIsBusy = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                EMTextMessageBody body = new EMTextMessageBody(text);
                messageIsBusy.addBody(body);
                messageIsBusy.setFrom(targetId);
            }
            messageIsBusy.setChatType(EMMessage.ChatType.Chat);

            messageIsBusy.setMsgId(UUID.randomUUID().toString());
            messageIsBusy.setMsgTime(System.currentTimeMillis());

            if (pushType == 0) {
                messageIsBusy.setAttribute("is_voice_call", true);
            } else {
//                            如果是单人视频
                messageIsBusy.setAttribute("is_video_call", true);
            }

            messageIsBusy.setUnread(false);
            messageIsBusy.setStatus(EMMessage.Status.SUCCESS);

            EMClient.getInstance().chatManager().saveMessage(messageIsBusy);
        }
    }

    // 根据消息中的会议信息保存一条取消消息
    public static void saveCancelMessage(EMMessage message) {
        // Messages from the file helper never produce a cancel record.
        if (!MPClient.get().isFileHelper(message.getFrom())) {
//                如果会议存在，还需要看 meeting_number 跟 会议大人的room_number是否一致，不一致需要 取消
            try {
                JSONObject meetingInfoJO = message.getJSONObjectAttribute("conference");
                MPLog.e(TAG, "saveCancelMessage-meeting:" + meetingInfoJO.toString());
                String meetingOwnerId = "";
                // meeting_owner_id wins over owner_id. If neither is present the owner id is
                // empty, and isOwnerSend is then false for any non-empty sender.
                if (meetingInfoJO.has("meeting_owner_id")) {
                    meetingOwnerId = meetingInfoJO.optString("meeting_owner_id", "");
                } else if (meetingInfoJO.has("owner_id")) {
                    meetingOwnerId = meetingInfoJO.optString("owner_id", "");
                }
                String number = meetingInfoJO.optString("meeting_number", "");

                boolean isOwnerSend = message.getFrom().equals(meetingOwnerId);

                int pushType = 0;
                // The conference "type" wins over em_apns_ext push_type. Without either, pushType
                // stays 0 (voice).
                if (meetingInfoJO.has("type")) {
                    pushType = meetingInfoJO.optInt("type", 0);
                } else {
                    JSONObject jsonObject = message.getJSONObjectAttribute("em_apns_ext");
                    if (jsonObject.has("push_type")) {
                        pushType = jsonObject.optInt("push_type", 0);
                    }
                }
                // No record is saved for a cancel that refers to the meeting currently established
                // on this device. Otherwise the ongoing call would get a cancel entry.
                if (!FrtcClient.getInstance().isEstablished()
                        || !number.equals(FrtcClient.getInstance().getEstablishedMeetingNum())) {
                    realSaveCancelMessage(pushType, meetingOwnerId, message.getFrom(), isOwnerSend);
                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    // 根据消息中的会议信息保存一条通话结束消息
    public static void saveAutoCancelMessage(EMMessage message) {
        // Same lookup and guard as saveCancelMessage, but it saves a "call ended" record instead.
        if (!MPClient.get().isFileHelper(message.getFrom())) {
//                如果会议存在，还需要看 meeting_number 跟 会议大人的room_number是否一致，不一致需要 取消
            try {
                JSONObject meetingInfoJO = message.getJSONObjectAttribute("conference");
                MPLog.e(TAG, "saveCancelMessage-meeting:" + meetingInfoJO.toString());
                String meetingOwnerId = "";
                if (meetingInfoJO.has("meeting_owner_id")) {
                    meetingOwnerId = meetingInfoJO.optString("meeting_owner_id", "");
                } else if (meetingInfoJO.has("owner_id")) {
                    meetingOwnerId = meetingInfoJO.optString("owner_id", "");
                }
                String number = meetingInfoJO.optString("meeting_number", "");

                boolean isOwnerSend = message.getFrom().equals(meetingOwnerId);

                int pushType = 0;
                if (meetingInfoJO.has("type")) {
                    pushType = meetingInfoJO.optInt("type", 0);
                } else {
                    JSONObject jsonObject = message.getJSONObjectAttribute("em_apns_ext");
                    if (jsonObject.has("push_type")) {
                        pushType = jsonObject.optInt("push_type", 0);
                    }
                }
                if (!FrtcClient.getInstance().isEstablished()
                        || !number.equals(FrtcClient.getInstance().getEstablishedMeetingNum())) {
                    realSaveAutoCancelMessage(pushType, meetingOwnerId, message.getFrom(), isOwnerSend);
                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the current meeting instead of a message. Nothing is saved when there is no current
     * meeting.
     */
    public static void saveCancelMessage() {
        MeetingJoinInfo meetingInfo = FrtcClient.getInstance().getCurrentMeetingInfo();
        if (meetingInfo != null) {
            int pushType = FrtcClient.getInstance().getCurrentPushType();
            String targetId = FrtcClient.getInstance().getTargetId();
            // Always treated as sent by the owner. The text is therefore "通话取消" for the owner and
            // "对方已取消" for the other side.
            boolean isOwnerSend = true;
            realSaveCancelMessage(pushType, meetingInfo.getMeetingOwnerId(), targetId, isOwnerSend);
        }
    }

    /**
     * 单聊取消会话插入一条消息
     *
     * @param pushType   类型
     * @param ownerId    会议发起人id
     * @param targetId   会议另一端的id
     * @param isOwnerSend true->是会议发起人发送这条会议取消消息
     */
    private static void realSaveCancelMessage(int pushType, String ownerId, String targetId, boolean isOwnerSend) {
        // Only one-to-one types 0 and 1 are recorded. Other push types are ignored.
        if (pushType == 0
                || pushType == 1) {
            MPLog.e(TAG, "currentUser:" + EMClient.getInstance().getCurrentUser() + ", ownerId:" + ownerId+", isOwnerSend" + isOwnerSend);
            // Decides the direction. The owner's copy is a sent message to targetId; anyone else's
            // copy is received from targetId.
            boolean isOwnerReceive = EMClient.getInstance().getCurrentUser().equals(ownerId);
            EMMessage messageIsBusy;
            // Sender and receiver roles select one of four texts: owner cancelled (owner side and
            // other side) and callee refused (owner side and other side).
            if (isOwnerSend) {
                if (isOwnerReceive) {
                    messageIsBusy = EMMessage.createTxtSendMessage("通话取消", targetId);
                } else {
                    messageIsBusy = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                    EMTextMessageBody body = new EMTextMessageBody("对方已取消");
                    messageIsBusy.addBody(body);
                    messageIsBusy.setFrom(targetId);
                }
            } else {
                if (isOwnerReceive) {
                    messageIsBusy = EMMessage.createTxtSendMessage("对方已拒绝", targetId);
                } else {
                    messageIsBusy = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                    EMTextMessageBody body = new EMTextMessageBody("已拒绝");
                    messageIsBusy.addBody(body);
                    messageIsBusy.setFrom(targetId);
                }
            }
            messageIsBusy.setChatType(EMMessage.ChatType.Chat);

            messageIsBusy.setMsgId(UUID.randomUUID().toString());
            messageIsBusy.setMsgTime(System.currentTimeMillis());

            // 0 marks a voice call. Any other value that reaches here (1) marks a video call.
            if (pushType == 0) {
                messageIsBusy.setAttribute("is_voice_call", true);
            } else {
//                            如果是单人视频
                messageIsBusy.setAttribute("is_video_call", true);
            }

            messageIsBusy.setUnread(false);
            messageIsBusy.setStatus(EMMessage.Status.SUCCESS);

            EMClient.getInstance().chatManager().saveMessage(messageIsBusy);
        }
    }

    /**
     * 单聊取消会话插入一条消息
     *
     * @param pushType   类型
     * @param ownerId    会议发起人id
     * @param targetId   会议另一端的id
     * @param isOwnerSend true->是会议发起人发送这条会议取消消息
     */
    private static void realSaveAutoCancelMessage(int pushType, String ownerId, String targetId, boolean isOwnerSend) {
        if (pushType == 0
                || pushType == 1) {
            MPLog.e(TAG, "currentUser:" + EMClient.getInstance().getCurrentUser() + ", ownerId:" + ownerId+", isOwnerSend" + isOwnerSend);
            boolean isOwnerReceive = EMClient.getInstance().getCurrentUser().equals(ownerId);
            EMMessage messageIsBusy;
            // Every branch gives the same text. Only the sent or received direction differs.
            if (isOwnerSend) {
                if (isOwnerReceive) {
                    messageIsBusy = EMMessage.createTxtSendMessage("通话结束", targetId);
                } else {
                    messageIsBusy = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                    EMTextMessageBody body = new EMTextMessageBody("通话结束");
                    messageIsBusy.addBody(body);
                    messageIsBusy.setFrom(targetId);
                }
            } else {
                if (isOwnerReceive) {
                    messageIsBusy = EMMessage.createTxtSendMessage("通话结束", targetId);
                } else {
                    messageIsBusy = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                    EMTextMessageBody body = new EMTextMessageBody("通话结束");
                    messageIsBusy.addBody(body);
                    messageIsBusy.setFrom(targetId);
                }
            }
            messageIsBusy.setChatType(EMMessage.ChatType.Chat);

            messageIsBusy.setMsgId(UUID.randomUUID().toString());
            messageIsBusy.setMsgTime(System.currentTimeMillis());

            if (pushType == 0) {
                messageIsBusy.setAttribute("is_voice_call", true);
            } else {
//                            如果是单人视频
                messageIsBusy.setAttribute("is_video_call", true);
            }

            messageIsBusy.setUnread(false);
            messageIsBusy.setStatus(EMMessage.Status.SUCCESS);

            EMClient.getInstance().chatManager().saveMessage(messageIsBusy);
        }
    }

    public static void saveRefuseMessage(String userName, int pushType) {
        // Always stored as received from userName, whatever the call direction.
        EMMessage messageIsBusy = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        EMTextMessageBody body = new EMTextMessageBody("已拒绝");
        messageIsBusy.addBody(body);
        messageIsBusy.setFrom(userName);
        messageIsBusy.setChatType(EMMessage.ChatType.Chat);
        // Any pushType other than 0 is tagged as a video call.
        if (pushType == 0) {
            messageIsBusy.setAttribute("is_voice_call", true);
        } else {
//                            如果是单人视频
            messageIsBusy.setAttribute("is_video_call", true);
        }
        messageIsBusy.setMsgId(UUID.randomUUID().toString());
        messageIsBusy.setMsgTime(System.currentTimeMillis());
        messageIsBusy.setUnread(false);
        messageIsBusy.setStatus(EMMessage.Status.SUCCESS);
        EMClient.getInstance().chatManager().saveMessage(messageIsBusy);
    }
}
