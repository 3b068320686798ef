/*
 * Builds a chat screen around one EMConversation, fetched from the "userId" and "chatType" extras
 * and created when the device has none. load() copies the conversation's messages into messages
 * and one label per message into adapter, so a row's position is also the message's index; it runs
 * on open, after each send and on every MessageChanged event. marked remembers the row the user
 * marked, so that tapping a burn-after-read or time-limited row, which opens its preview instead,
 * can put the mark back. Group actions go through withGroup, which asks the backend for the group
 * on every tap and only then starts the picker, management or QR screen.
 */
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
import com.hyphenate.call.FrtcUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseMessageUtils;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.domain.MPGroupEntity;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.eventbus.Subscribe;
import com.hyphenate.eventbus.ThreadMode;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.events.MessageChanged;
import com.hyphenate.mp.ui.burn.BurnMsgPreviewActivity;
import com.hyphenate.mp.ui.meeting.GroupMemberInviteActivity;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.ui.group.GroupManagerActivity;
import com.hyphenate.officeautomation.ui.search.SearchHistoryChatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A chat (extras "userId": the peer or group, "chatType": 1 single, 2 group): its messages, the one
 * named by "selectedMsgId" or "positionMsgId" scrolled to and marked, and a box that sends text.
 * A tapped row is marked, but a burn-after-read or time-limited message, shown by its kind only, opens
 * in its preview instead until it is destroyed (read). A group the device does not know is titled by
 * the backend's name for it.
 * 聊天记录 opens the search of this chat's history; a group chat also offers voice and video calls to
 * members picked among the group's, the group's management and its QR code.
 */
public class ChatActivity extends BaseActivity {

    /** Request codes of the member picker: FrtcUtils' call types of a group call. */
    private static final int GROUP_AUDIO_CALL = 2;
    private static final int GROUP_VIDEO_CALL = 3;

    public static ChatActivity activityInstance;
    private EMConversation conversation;
    private ListView listView;
    /**
     * Holds the messages in the same order as adapter's rows; load() refills both together, so a
     * position from the list view is an index here.
     */
    private final List<EMMessage> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Position of the marked row, or INVALID_POSITION while none is; set on open from the
     * message-id extras and on each tap of an ordinary or already destroyed row.
     */
    private int marked = ListView.INVALID_POSITION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        setContentView(R.layout.activity_chat);
        String toChatId = getIntent().getStringExtra("userId");
        // Any value but 2, or no extra at all, means a single chat.
        boolean group = getIntent().getIntExtra("chatType", 1) == 2;
        // The true flag makes the SDK create the conversation when the device has none, so load()
        // always has one to read.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatId,
                group ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        GroupBean groupInfo = group ? EaseUserUtils.getGroupInfo(toChatId) : null;
        EaseUser user = group ? null : EaseUserUtils.getUserInfo(toChatId);
        ((TextView) $(R.id.tv_title)).setText(groupInfo != null ? groupInfo.getNick() : user != null ? user.getNick() : toChatId);
        if (group && groupInfo == null) {
            // A group missing on the device keeps its raw id as title until the backend replies
            // with its name.
            withGroup(toChatId, g -> ((TextView) $(R.id.tv_title)).setText(g.getName()));
        }
        $(R.id.iv_back).setOnClickListener(v -> finish());
        $(R.id.tv_history).setOnClickListener(v -> startActivity(new Intent(this, SearchHistoryChatActivity.class)
                .putExtra("userId", toChatId).putExtra("chatType", group ? 2 : 1)));
        if (group) {
            for (int id : new int[]{R.id.tv_voice_call, R.id.tv_video_call}) {
                $(id).setVisibility(View.VISIBLE);
                // The picker gets the backend group id, while the request code (2 voice, 3 video)
                // tells onActivityResult which call to place.
                $(id).setOnClickListener(v -> withGroup(toChatId, g -> startActivityForResult(new Intent(this, GroupMemberInviteActivity.class)
                        .putExtra("groupId", g.getId()), id == R.id.tv_voice_call ? GROUP_AUDIO_CALL : GROUP_VIDEO_CALL)));
            }
            for (int id : new int[]{R.id.tv_group_manage, R.id.tv_group_qr}) {
                $(id).setVisibility(View.VISIBLE);
                $(id).setOnClickListener(v -> withGroup(toChatId, g -> startActivity(new Intent(this,
                        id == R.id.tv_group_manage ? GroupManagerActivity.class : GroupQrActivity.class).putExtra("groupEntity", g))));
            }
        }
        listView = $(R.id.list);
        // Single choice mode together with the activated row layout is what draws the marked row;
        // setItemChecked moves that mark.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1);
        listView.setAdapter(adapter);
        load();
        String msgId = getIntent().getStringExtra("selectedMsgId");
        // selectedMsgId wins when both extras are given; with neither, msgId stays null, equals
        // never matches, and no row is marked.
        if (msgId == null) {
            msgId = getIntent().getStringExtra("positionMsgId");
        }
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                listView.setItemChecked(i, true);
                listView.setSelection(i);
                marked = i;
            }
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            EMMessage m = messages.get(position);
            boolean timeLimit = EaseMessageUtils.isTimeLimitMessage(m);
            // An ordinary message, or a burn or time-limited one already read, just becomes the
            // marked row; the list view has already checked it on the tap.
            if (m.getBooleanAttribute("readed", false) || !timeLimit && !EaseMessageUtils.isBurnMessage(m)) {
                marked = position;
                return;
            }
            // Otherwise the tap must not move the mark: the tapped row is unchecked and the
            // previous mark, if any, checked again, before the preview opens by message id.
            listView.setItemChecked(position, false);
            if (marked != ListView.INVALID_POSITION) {
                listView.setItemChecked(marked, true);
            }
            startActivity(new Intent(this, BurnMsgPreviewActivity.class).putExtra("msgId", m.getMsgId()).putExtra("isTimeLimit", timeLimit));
        });
        EditText input = $(R.id.et_content);
        $(R.id.btn_send).setOnClickListener(v -> {
            String text = input.getText().toString();
            // Only a fully empty box is ignored; text of only spaces is still sent.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            EMMessage message = EMMessage.createTxtSendMessage(text, toChatId);
            // createTxtSendMessage makes a single-chat message, so a group chat has to switch the
            // type before sending.
            if (group) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            }
            EMClient.getInstance().chatManager().sendMessage(message);
            input.setText("");
            // Reloading right after sendMessage shows the new message, and the selection then
            // scrolls to the last row.
            load();
            listView.setSelection(messages.size() - 1);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick places a call; a cancelled picker usually gives null data, which
        // this return keeps from being read.
        if (resultCode != RESULT_OK) {
            return;
        }
        List<MPUserEntity> members = data.getParcelableArrayListExtra("selectedUsers");
        if (requestCode == GROUP_AUDIO_CALL) {
            // The call is placed on the IM group id from the extras, not on the backend id the
            // picker was given.
            FrtcUtils.makeCallGroupAudio(getIntent().getStringExtra("userId"), members, null);
        } else if (requestCode == GROUP_VIDEO_CALL) {
            FrtcUtils.makeCallGroupVideo(getIntent().getStringExtra("userId"), members, null);
        }
    }

    /** Runs the action on the UI thread with the group that the backend names by its IM id. */
    private void withGroup(String imGroupId, Consumer<MPGroupEntity> action) {
        EMAPIManager.getInstance().getGroupInfo(imGroupId, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                try {
                    MPGroupEntity group = MPGroupEntity.create(new JSONObject(value).getJSONObject("entity"));
                    // runOnUiThread is used because the action touches views or starts screens,
                    // whichever thread the callback comes on.
                    runOnUiThread(() -> action.accept(group));
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks "entity" is handled like a failed request,
                    // so the user sees the same network toast.
                    onError(-1, value);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                runOnUiThread(() -> ToastUtils.showShort(R.string.request_failed_check_network));
            }
        });
    }

    private void load() {
        // Both lists are cleared before refilling, so repeated loads never duplicate rows.
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        adapter.clear();
        for (EMMessage m : messages) {
            // Each row reads as the sender id, a colon, then the label from text(m).
            adapter.add(m.getFrom() + ": " + text(m));
        }
    }

    /** Reloads the list when a message changes (a burn-after-read or time-limited one destroyed). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChanged(MessageChanged event) {
        load();
    }

    private static String text(EMMessage m) {
        boolean timeLimit = EaseMessageUtils.isTimeLimitMessage(m);
        // A time-limited message takes the time-limit label even if it is also a burn message;
        // neither shows its content, only the label, plus the destroyed mark once "readed" is set.
        if (timeLimit || EaseMessageUtils.isBurnMessage(m)) {
            return (timeLimit ? "[限时消息]" : "[阅后即焚]") + (m.getBooleanAttribute("readed", false) ? "已销毁" : "");
        }
        if (m.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) m.getBody()).getMessage();
        }
        // Other kinds show their type in lower case plus the file name when the body is a file
        // body, so a FILE message named a.pdf reads "[file] a.pdf", and a body that is not a file
        // body gets just "[type] ".
        String name = m.getBody() instanceof EMFileMessageBody ? ((EMFileMessageBody) m.getBody()).getFileName() : "";
        return "[" + m.getType().name().toLowerCase() + "] " + name;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked against this so that an older screen closing after a newer one opened leaves the
        // newer one in activityInstance.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
