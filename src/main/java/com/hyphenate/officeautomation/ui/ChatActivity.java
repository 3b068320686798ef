package com.hyphenate.officeautomation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonParser;
import com.hyphenate.call.FrtcUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.ui.meeting.GroupMemberInviteActivity;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat (extras "userId": the peer or group, "chatType": 1 single, 2 group): its messages, the one
 * named by "selectedMsgId" or "positionMsgId" scrolled to and marked, and a box that sends text.
 * A group chat offers voice and video calls to members picked among the group's.
 */
public class ChatActivity extends BaseActivity {

    /** Request codes of the member picker: FrtcUtils' call types of a group call. */
    private static final int GROUP_AUDIO_CALL = 2;
    private static final int GROUP_VIDEO_CALL = 3;

    public static ChatActivity activityInstance;
    private EMConversation conversation;
    private ListView listView;
    private final List<EMMessage> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        setContentView(R.layout.activity_chat);
        String toChatId = getIntent().getStringExtra("userId");
        boolean group = getIntent().getIntExtra("chatType", 1) == 2;
        conversation = EMClient.getInstance().chatManager().getConversation(toChatId,
                group ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        GroupBean groupInfo = group ? EaseUserUtils.getGroupInfo(toChatId) : null;
        EaseUser user = group ? null : EaseUserUtils.getUserInfo(toChatId);
        ((TextView) $(R.id.tv_title)).setText(groupInfo != null ? groupInfo.getNick() : user != null ? user.getNick() : toChatId);
        $(R.id.iv_back).setOnClickListener(v -> finish());
        if (group) {
            for (int id : new int[]{R.id.tv_voice_call, R.id.tv_video_call}) {
                $(id).setVisibility(View.VISIBLE);
                $(id).setOnClickListener(v -> pickMembers(toChatId, id == R.id.tv_voice_call ? GROUP_AUDIO_CALL : GROUP_VIDEO_CALL));
            }
        }
        listView = $(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1);
        listView.setAdapter(adapter);
        load();
        String msgId = getIntent().getStringExtra("selectedMsgId");
        if (msgId == null) {
            msgId = getIntent().getStringExtra("positionMsgId");
        }
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                listView.setItemChecked(i, true);
                listView.setSelection(i);
            }
        }
        EditText input = $(R.id.et_content);
        $(R.id.btn_send).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            EMMessage message = EMMessage.createTxtSendMessage(text, toChatId);
            if (group) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            }
            EMClient.getInstance().chatManager().sendMessage(message);
            input.setText("");
            load();
            listView.setSelection(messages.size() - 1);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        List<MPUserEntity> members = data.getParcelableArrayListExtra("selectedUsers");
        if (requestCode == GROUP_AUDIO_CALL) {
            FrtcUtils.makeCallGroupAudio(getIntent().getStringExtra("userId"), members, null);
        } else if (requestCode == GROUP_VIDEO_CALL) {
            FrtcUtils.makeCallGroupVideo(getIntent().getStringExtra("userId"), members, null);
        }
    }

    /** Opens the member picker on the group that the backend names by its IM id. */
    private void pickMembers(String imGroupId, int callType) {
        EMAPIManager.getInstance().getGroupInfo(imGroupId, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                int groupId = JsonParser.parseString(value).getAsJsonObject().getAsJsonObject("entity").get("id").getAsInt();
                runOnUiThread(() -> startActivityForResult(new Intent(ChatActivity.this, GroupMemberInviteActivity.class)
                        .putExtra("groupId", groupId), callType));
            }

            @Override
            public void onError(int error, String errorMsg) {
                runOnUiThread(() -> ToastUtils.showShort(R.string.request_failed_check_network));
            }
        });
    }

    private void load() {
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        adapter.clear();
        for (EMMessage m : messages) {
            adapter.add(m.getFrom() + ": " + text(m));
        }
    }

    private static String text(EMMessage m) {
        if (m.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) m.getBody()).getMessage();
        }
        String name = m.getBody() instanceof EMFileMessageBody ? ((EMFileMessageBody) m.getBody()).getFileName() : "";
        return "[" + m.getType().name().toLowerCase() + "] " + name;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
