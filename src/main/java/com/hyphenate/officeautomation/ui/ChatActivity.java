package com.hyphenate.officeautomation.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.officeautomation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat (extras "userId": the peer or group, "chatType": 1 single, 2 group): its messages, the one
 * named by "selectedMsgId" or "positionMsgId" scrolled to and marked, and a box that sends text.
 */
public class ChatActivity extends BaseActivity {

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
