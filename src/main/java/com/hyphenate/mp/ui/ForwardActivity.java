/*
 * Lists every local chat conversation by its id; tapping one builds an image message from the
 * "forward_qr" path, marks it as a group message when the conversation is a group, sends it, shows
 * a toast and closes. The conversations and names lists share positions, which is how a tapped row
 * finds its conversation.
 */
package com.hyphenate.mp.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.hxt.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.hyphenate.officeautomation.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

/** Sends the image of extra "forward_qr" (a file path) to the conversation picked from the list. */
public class ForwardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);
        $(R.id.iv_back).setOnClickListener(v -> finish());
        // Copied once into a list, so an adapter position stays tied to the same conversation.
        List<EMConversation> conversations = new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().values());
        List<String> names = new ArrayList<>();
        for (EMConversation c : conversations) {
            names.add(c.conversationId());
        }
        ListView list = $(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            EMConversation to = conversations.get(position);
            // The second argument asks for the original image to be sent.
            EMMessage message = EMMessage.createImageSendMessage(getIntent().getStringExtra("forward_qr"), true, to.conversationId());
            // The message is created as a single chat; a group conversation needs the chat type
            // set before sending.
            if (to.getType() == EMConversation.EMConversationType.GroupChat) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            }
            // No callback is set on the message, so the toast and finish do not depend on the
            // send's outcome.
            EMClient.getInstance().chatManager().sendMessage(message);
            MyToast.showToast(getString(R.string.forward_sent));
            finish();
        });
    }
}
