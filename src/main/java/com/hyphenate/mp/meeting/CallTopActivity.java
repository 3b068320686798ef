/*
 * Works as a screen with no display of its own for inviting people into the meeting already in
 * progress. On creation it opens the member picker in schedule mode and forwards the caller's
 * "pickedList". When the picker returns OK with user ids, it looks those users up and sends each
 * one a command message with the current FRTC meeting's number, password, owner id and push type.
 * It finishes after any result, so it never stays on screen.
 */
package com.hyphenate.mp.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.easemob.sqt.FrtcClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.utils.MPMessageUtils;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.hyphenate.officeautomation.ui.group.GroupAddMemberActivity;

import frtc.sdk.interfaces.MeetingJoinInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class CallTopActivity extends BaseActivity {

    private static final String TAG = "CallTopActivity";
    private static final int REQUEST_CODE_CALL = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare TextView is the whole content; nothing of this screen shows while the picker is
        // open.
        setContentView(new TextView(this));

        Intent intent = new Intent(this, GroupAddMemberActivity.class);
        intent.putExtra("isSchedule", true);
        // Forwards the caller's already-picked list unchanged; if the caller sent none, the extra
        // is null.
        intent.putIntegerArrayListExtra("pickedList", getIntent().getIntegerArrayListExtra("pickedList"));
        startActivityForResult(intent, REQUEST_CODE_CALL);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_CALL){
            // 邀请人员
            if(data != null) {
                List<Integer> pickedUidList = data.getIntegerArrayListExtra("pickedUidList");
                if(pickedUidList != null && !pickedUidList.isEmpty()) {
                    // Joins the picked uids into one comma-separated string for the lookup, e.g.
                    // [12, 7] becomes "12,7".
                    String ids = pickedUidList.stream().map(integer -> integer.toString()).collect(Collectors.joining(","));
                    List<MPUserEntity> userList = AppHelper.getInstance().getModel().getUserNamesByIds(ids);
                    // Push type and meeting info are read once before the loop, so every invitee
                    // gets the same meeting details.
                    int pushType = FrtcClient.getInstance().getCurrentPushType();
                    MeetingJoinInfo info = FrtcClient.getInstance().getCurrentMeetingInfo();
                    for(int i = 0; i < userList.size(); i ++){
                        // 发送CMD, confrData 部分为json
                        String to = userList.get(i).getImUserId();
                        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                        EMCmdMessageBody cmdBody = new EMCmdMessageBody("conf_action_invite");
                        message.addBody(cmdBody);
                        message.setTo(to);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("meeting_number", info.getMeetingNumber());
                            json.put("meeting_password", info.getMeetingPwd());
                            json.put("meeting_owner_id", info.getMeetingOwnerId());
                            json.put("type", pushType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        message.setAttribute("confrData", json);
                        // Text is the current user's real name followed by an invitation to join
                        // the meeting they are in.
                        message.setAttribute("msg", MPClient.get().getCurrentUser().getRealName() + "邀请你加入他正在进行的会议");
                        MPMessageUtils.sendMessage(message);
                    }
                }
            }

        }
        // Runs for every result, including a cancelled or empty pick, so this activity closes once
        // the picker returns.
        finish();
    }
}
