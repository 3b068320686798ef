/*
 * Starts one-to-one and group audio or video calls by creating an instant meeting on the server,
 * joining it as the current user, and then signalling the callee or the group members through chat
 * messages. Each public method follows the same path: createInstantMeeting returns a JSON string,
 * its meeting number, password and owner id feed joinMeeting, and that JSON, plus the inviter and
 * a type, travels as the conference attribute of the outgoing messages. Call types are numbered 0
 * one-to-one audio, 1 one-to-one video, 2 group audio and 3 group video, and that number is passed
 * to joinMeeting, push_type and type. Text invitations remove themselves from the local
 * conversation once sending finishes, whether it succeeded or failed.
 */
package com.hyphenate.call;

import com.easemob.sqt.FrtcClient;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.token.TokenManager;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.mp.utils.MPMessageUtils;
import com.hyphenate.officeautomation.domain.MPUserEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FrtcUtils {
    /**
     * Log tag for the MPLog.d lines that print the raw meeting result.
     */
    private static final String TAG = "FrtcUtils";


    /**
     * Asynchronous: returns at once, and callBack, which may be null, fires later from inside the
     * meeting-creation callback. Success is reported once the invite message has been passed to
     * sendMessage, not when it is delivered. Every failure reaches callBack with code 1, carrying
     * either the server's error text or the JSON parse error.
     */
    public static void makeCallAudio(String toChatUsername, EMCallBack callBack) {
        FrtcClient.getInstance().createInstantMeeting(TokenManager.getInstance().getSession(), "即时音频会议", new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                MPLog.d(TAG, "makeCallAudio-value:" + value);
                try {
                    JSONObject object = new JSONObject(value);
                    // optString yields an empty string for a missing key, so a reply without these
                    // fields still reaches joinMeeting, with an empty number and password, instead
                    // of throwing.
                    String meetingNumber = object.optString("meeting_number");
                    String meetingPassword = object.optString("meeting_password");
                    String ownerId = object.optString("owner_id", "");
                    MPUserEntity currentUser = MPClient.get().getCurrentUser();
                    // The caller joins before the invite is sent. The last three arguments vary by
                    // call type: false, true, 0 here; the video variant passes false, false, 1;
                    // the group variants pass type 2 and 3.
                    FrtcClient.getInstance().joinMeeting(TokenManager.getInstance().getSession(),
                            currentUser.getImUserId(),meetingNumber, meetingPassword, ownerId,
                                    currentUser.getRealName(), false, true, 0);

                    // The text body is fixed; the meeting details travel in the attributes set
                    // below.
                    EMMessage message = EMMessage.createTxtSendMessage("发起了音频呼叫", toChatUsername);

                    JSONObject apnsExt = new JSONObject();
                    try {
                        // put on a fresh object with a literal key does not fail here; the catch
                        // exists only because put declares the checked JSONException.
                        apnsExt.put("push_type", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    message.setAttribute("em_apns_ext", apnsExt);
                    message.setAttribute("isVideoGroup", false);
                    // Reuses the server's parsed reply as the conference payload, adding the
                    // current chat user as inviter and the call type, so the receiver gets
                    // meeting_number, meeting_password and owner_id exactly as
                    // createInstantMeeting returned them. These puts sit in the outer try, so a
                    // failure here reports error 1.
                    object.put("inviter", EMClient.getInstance().getCurrentUser());
                    object.put("type", 0);
                    message.setAttribute("conference", object);
                    // Success and error both delete the message from the recipient's one-to-one
                    // conversation, so the invitation does not stay in the caller's chat history;
                    // progress is ignored.
                    message.setMessageStatusCallback(new EMCallBack() {
                        @Override public void onSuccess() {
                            EMConversation conversation = EMClient.getInstance()
                                    .chatManager()
                                    .getConversation(message.getTo(), EMConversation.EMConversationType.Chat);
                            conversation.removeMessage(message.getMsgId());
                        }

                        @Override public void onError(int code, String error) {
                            EMConversation conversation = EMClient.getInstance()
                                    .chatManager()
                                    .getConversation(message.getTo(), EMConversation.EMConversationType.Chat);
                            conversation.removeMessage(message.getMsgId());
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });
                    MPMessageUtils.sendMessage(message);
                    // Records the peer as the call target on the meeting client; only the two
                    // one-to-one paths do this.
                    FrtcClient.getInstance().setTargetId(toChatUsername);
                    if(callBack != null) callBack.onSuccess();
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    if(callBack != null) callBack.onError(1, jsonException.getMessage());
                }

            }

            @Override
            public void onError(int code, String errorMsg) {
                // The original error code from createInstantMeeting is dropped; callers always
                // receive 1.
                if(callBack != null) callBack.onError(1, errorMsg);
            }
        });
    }


    /**
     * Same sequence as makeCallAudio. Only the meeting title, the text body, joinMeeting's
     * arguments (false, false, 1) and the value 1 used for push_type and type differ.
     */
    public static void makeCallVideo(String toChatUsername, EMCallBack callBack) {
        FrtcClient.getInstance().createInstantMeeting(TokenManager.getInstance().getSession(), "即时视频会议", new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                MPLog.d(TAG, "makeCallVideo-value:" + value);
                try {
                    // A reply that is not valid JSON throws here and is reported to callBack as
                    // error 1 before any meeting is joined.
                    JSONObject object = new JSONObject(value);
                    String meetingNumber = object.optString("meeting_number");
                    String meetingPassword = object.optString("meeting_password");
                    String ownerId = object.optString("owner_id", "");
                    MPUserEntity currentUser = MPClient.get().getCurrentUser();
                    FrtcClient.getInstance().joinMeeting(TokenManager.getInstance().getSession(),
                            currentUser.getImUserId(), meetingNumber, meetingPassword, ownerId,
                                    currentUser.getRealName(), false, false, 1);

                    EMMessage message = EMMessage.createTxtSendMessage("发起了视频呼叫", toChatUsername);

                    JSONObject apnsExt = new JSONObject();
                    try {
                        apnsExt.put("push_type", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    message.setAttribute("em_apns_ext", apnsExt);
                    message.setAttribute("isVideoGroup", false);
                    object.put("inviter", EMClient.getInstance().getCurrentUser());
                    object.put("type", 1);
                    message.setAttribute("conference", object);
                    // Deletes the invite locally once sending ends either way, exactly as in the
                    // audio path.
                    message.setMessageStatusCallback(new EMCallBack() {
                        @Override public void onSuccess() {
                            EMConversation conversation = EMClient.getInstance()
                                    .chatManager()
                                    .getConversation(message.getTo(), EMConversation.EMConversationType.Chat);
                            conversation.removeMessage(message.getMsgId());
                        }

                        @Override public void onError(int code, String error) {
                            EMConversation conversation = EMClient.getInstance()
                                    .chatManager()
                                    .getConversation(message.getTo(), EMConversation.EMConversationType.Chat);
                            conversation.removeMessage(message.getMsgId());
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });
                    MPMessageUtils.sendMessage(message);
                    // Set only after the invite is handed off, just as in makeCallAudio.
                    FrtcClient.getInstance().setTargetId(toChatUsername);
                    if(callBack != null) callBack.onSuccess();
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    if(callBack != null) callBack.onError(1, jsonException.getMessage());
                }

            }

            @Override
            public void onError(int code, String errorMsg) {
                if(callBack != null) callBack.onError(1, errorMsg);
            }
        });
    }


    /**
     * Group variant: after joining as type 2, it sends one CMD tip to the whole group and then a
     * separate text invitation to each member in imUserIds. The group chat itself gets no text
     * invite, so imUserIds alone decides who is invited and must be non-null.
     */
    public static void makeCallGroupAudio(String imGroupId, List<MPUserEntity> imUserIds, EMCallBack callBack) {
        FrtcClient.getInstance().createInstantMeeting(TokenManager.getInstance().getSession(), "即时音频会议", new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                MPLog.d(TAG, "makeCallGroupAudio-value:" + value);
                try {
                    JSONObject object = new JSONObject(value);
                    String meetingNumber = object.optString("meeting_number");
                    String meetingPassword = object.optString("meeting_password");
                    String ownerId = object.optString("owner_id", "");
                    // owner_name is read only for the locally saved group tip.
                    String ownerName = object.optString("owner_name", "");

                    MPUserEntity currentUser = MPClient.get().getCurrentUser();
                    FrtcClient.getInstance().joinMeeting(TokenManager.getInstance().getSession(),
                            currentUser.getImUserId(), meetingNumber, meetingPassword, ownerId,
                            currentUser.getRealName(), false, true, 2);

                    // 本端发送提醒给所有人
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                    // The tip is a CMD message with the conference_tip action, addressed to the
                    // group chat rather than to a single user.
                    message.setChatType(EMMessage.ChatType.GroupChat);

                    message.setTo(imGroupId);
                    String action = "conference_tip";
                    EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                    message.addBody(cmdBody);
                    // A null result means the reply did not parse, and then the tip is neither
                    // saved nor sent, while the per-member invitations below still go out.
                    JSONObject conferenceExt = dealWithInviteGroupConfrExt(2, value);

                    if(conferenceExt != null) {
                        message.setAttribute("conference", conferenceExt);
                        // Saves the tip into local storage with the owner name and call type 2
                        // before the message is sent.
                        FrtcMessageUtils.saveGroupTipMessage(message, ownerName, 2);
                        MPMessageUtils.sendMessage(message);
                    }

                    // 给群成员发送邀请
                    sendInviteGroupMessages(imUserIds, 2, meetingNumber, meetingPassword, ownerId);
                    // onSuccess means the tip and invites were handed off; delivery of individual
                    // invites is not awaited.
                    if(callBack != null) callBack.onSuccess();
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    if(callBack != null) callBack.onError(1, jsonException.getMessage());
                }

            }

            @Override
            public void onError(int code, String errorMsg) {
                if(callBack != null) callBack.onError(1, errorMsg);
            }
        });


    }


    /**
     * Same as makeCallGroupAudio, except for type 3, the video title, and false as joinMeeting's
     * eighth argument.
     */
    public static void makeCallGroupVideo(String imGroupId, List<MPUserEntity> imUserIds, EMCallBack callBack) {
        FrtcClient.getInstance().createInstantMeeting(TokenManager.getInstance().getSession(), "即时视频会议", new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                MPLog.d(TAG, "makeCallGroupVideo-value:" + value);

                try {
                    JSONObject object = new JSONObject(value);
                    String meetingNumber = object.optString("meeting_number");
                    String meetingPassword = object.optString("meeting_password");
                    String ownerId = object.optString("owner_id", "");
                    String ownerName = object.optString("owner_name", "");
                    MPUserEntity currentUser = MPClient.get().getCurrentUser();
                    FrtcClient.getInstance().joinMeeting(TokenManager.getInstance().getSession(),
                            currentUser.getImUserId(), meetingNumber, meetingPassword, ownerId,
                            currentUser.getRealName(), false, false, 3);

                    // 本端发送提醒给所有人
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                    message.setChatType(EMMessage.ChatType.GroupChat);

                    message.setTo(imGroupId);
                    String action = "conference_tip";
                    EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                    message.addBody(cmdBody);
                    // Built from the raw reply string, so the tip's conference object is
                    // independent of object above.
                    JSONObject conferenceExt = dealWithInviteGroupConfrExt(3, value);

                    if(conferenceExt != null) {
                        message.setAttribute("conference", conferenceExt);
                        FrtcMessageUtils.saveGroupTipMessage(message, ownerName, 3);
                        MPMessageUtils.sendMessage(message);
                    }

                    // 给群成员发送邀请
                    sendInviteGroupMessages(imUserIds, 3, meetingNumber, meetingPassword, ownerId);
                    if(callBack != null) callBack.onSuccess();
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    if(callBack != null) callBack.onError(1, jsonException.getMessage());
                }

            }

            @Override
            public void onError(int code, String errorMsg) {
                if(callBack != null) callBack.onError(1, errorMsg);
            }
        });

    }



    /**
     * Builds the conference attribute for a group tip: a fresh parse of the meeting result with
     * inviter and type added. Returns null when meetingResult is not valid JSON, so callers must
     * check. Example: with callType 3, every field of the reply is kept and type becomes 3.
     */
    private static JSONObject dealWithInviteGroupConfrExt(int callType, String meetingResult) {
        try {
            JSONObject object = new JSONObject(meetingResult);
            object.put("inviter", EMClient.getInstance().getCurrentUser());
            object.put("type", callType);
            return object;
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return null;
        }

    }

    /**
     * Sends one text invitation per entry in imUserIds, addressed to that member's IM user id.
     * Unlike the one-to-one path, the conference attribute is built from scratch and names the
     * owner under meeting_owner_id instead of owner_id. An empty list sends nothing.
     */
    private static void sendInviteGroupMessages(List<MPUserEntity> imUserIds, int callType,
                                               String meetingNumber, String meetingPassword, String ownerId) {
        String action = "";
        boolean isVideoGroup = false;

        // Maps the call type to the text body and the isVideoGroup flag; both group types, audio
        // included, set the flag true. Any other value, such as 5, leaves the body empty and the
        // flag false, while push_type and type still carry the raw number.
        switch (callType) {
            case 0:
                //audio 1v1
                action = "发起了音频呼叫";
                break;
            case 1:
                //video 1v1
                action = "发起了视频呼叫";
                break;
            case 2:
                //audio group
                action = "发起了群音频呼叫";
                isVideoGroup = true;
                break;
            case 3:
                //video group
                action = "发起了群视频呼叫";
                isVideoGroup = true;
                break;
            case 4:
                //meeting invite
                action = "发起了会议邀请";
                break;
            default:
                break;
        }

        for (int i=0; i<imUserIds.size(); i++) {
            MPUserEntity  selectBean = imUserIds.get(i);

            EMMessage message = EMMessage.createTxtSendMessage(action, selectBean.getImUserId());
            JSONObject apnsExt = new JSONObject();
            try {
                apnsExt.put("push_type", callType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If a put fails, the fields added before it are kept and the message is still sent.
            JSONObject object = new JSONObject();
            try {
                object.put("meeting_number", meetingNumber);
                object.put("meeting_password", meetingPassword);
                object.put("meeting_owner_id", ownerId);
                object.put("inviter", EMClient.getInstance().getCurrentUser());
                object.put("type", callType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            message.setAttribute("em_apns_ext", apnsExt);
            message.setAttribute("isVideoGroup", isVideoGroup);
            message.setAttribute("conference", object);
            // Removes each invite from its conversation once sending ends either way. Here the
            // conversation is found by conversationId(), whereas the one-to-one paths look it up
            // by recipient and chat type.
            message.setMessageStatusCallback(new EMCallBack() {
                @Override public void onSuccess() {
                    EMConversation conversation = EMClient.getInstance()
                            .chatManager()
                            .getConversation(message.conversationId());
                    conversation.removeMessage(message.getMsgId());
                }

                @Override public void onError(int code, String error) {
                    EMConversation conversation = EMClient.getInstance()
                            .chatManager()
                            .getConversation(message.conversationId());
                    conversation.removeMessage(message.getMsgId());
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });

            MPMessageUtils.sendMessage(message);

        }
    }

}
