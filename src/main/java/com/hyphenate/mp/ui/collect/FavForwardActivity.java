/*
 * Lets the user pick a chat to forward one favorited message into; the message arrives as the
 * "cMessage" intent extra. Conversations with messages are loaded on a worker thread, sorted with
 * sticky ones first, and shown through RecentAdapter, whose header opens ForwardUsersActivity to
 * choose a contact instead. Both routes show a confirm dialog. On confirm, sendCMessage rebuilds a
 * text or location EMMessage and sends it, then any open ChatActivity is closed, a new one is
 * opened on the target, and this screen finishes. selectedItemMap keeps the checked conversations
 * and travels to and from the contact picker.
 */
package com.hyphenate.mp.ui.collect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easemob.hxt.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.adapter.RecentAdapter;
import com.hyphenate.mp.adapter.RecentItem;
import com.hyphenate.mp.adapter.SelectedItem;
import com.hyphenate.mp.entity.collect.CLocationMessageBody;
import com.hyphenate.mp.entity.collect.CMessage;
import com.hyphenate.mp.entity.collect.CTextMessageBody;
import com.hyphenate.mp.ui.ForwardUsersActivity;
import com.hyphenate.mp.utils.MPMessageUtils;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.hyphenate.officeautomation.ui.ChatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 转发收藏消息页面
 */
public class FavForwardActivity extends BaseActivity {
    /**
     * Marks the contact-picker request so its result is told apart in onActivityResult.
     */
    private static final int REQUEST_CODE_FORWARD_USERS = 1;
    private RecyclerView rvRecent;
    private RecentAdapter recentAdapter;

    /**
     * Backing list of RecentAdapter; it is only cleared and refilled on the UI thread.
     */
    private List<RecentItem> allConversations = new ArrayList<>();
    /**
     * Keyed by conversation id, so one conversation is selected at most once; sent to the picker
     * as a Serializable extra and replaced by the map it returns.
     */
    private HashMap<String, SelectedItem> selectedItemMap = new HashMap<>();

    private TextView tvHeaderView;

    /**
     * Null when the extra is missing; the confirm handlers then return without sending or
     * navigating.
     */
    private CMessage cMessage;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        setSwipeEnabled(false);

        // Runs before the views and adapter are set up, so cMessage is in place before any dialog
        // can be confirmed.
        getCMessage();

        initViews();
        initDatas();
    }

    private void initViews() {
        rvRecent = (RecyclerView) findViewById(R.id.rv_recent);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDatas() {
        rvRecent.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        rvRecent.addItemDecoration(itemDecoration);
        recentAdapter = new RecentAdapter(R.layout.em_row_item_forward, allConversations);
        rvRecent.setAdapter(recentAdapter);
        recentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                RecentItem item = (RecentItem) adapter.getItem(position);
                if (item == null) return;
                final String conversationId = item.conversation.conversationId();
                // Only GroupChat conversations count as groups; every other type is forwarded as a
                // one-to-one chat.
                final boolean isGroup = item.conversation.getType() == EMConversation.EMConversationType.GroupChat;
                // Each tap toggles the row, and the map is updated to match: a checked row adds
                // its id, an unchecked one removes it.
                item.isChecked = !item.isChecked;
                final SelectedItem selectedItem = new SelectedItem(conversationId, isGroup);
                if (item.isChecked) {
                    if (!selectedItemMap.containsKey(conversationId)) {
                        selectedItemMap.put(conversationId, selectedItem);
                    }
                }else{
                    if (selectedItemMap.containsKey(conversationId)) {
                        selectedItemMap.remove(conversationId);
                    }
                }
                // The dialog shows the raw id when no cached group or user info exists.
                String nick = conversationId;
                if (isGroup) {
                    GroupBean groupBean = EaseUserUtils.getGroupInfo(conversationId);
                    if (groupBean != null) {
                        nick = groupBean.getNick();
                    }
                }else{
                    EaseUser easeUser = EaseUserUtils.getUserInfo(conversationId);
                    if (easeUser != null) {
                        nick = easeUser.getNick();
                    }
                }

                // Confirming sends and leaves for the chat. Cancelling clears every selection and
                // unchecks all rows, so the next tap starts from nothing.
                new EaseAlertDialog(activity, null, "发送给：" + nick, null, new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            if (cMessage == null) {
                                return;
                            }
                            sendCMessage(conversationId, isGroup);
                            // The running chat screen is closed first so that only the newly
                            // opened one, on the target conversation, remains.
                            if(ChatActivity.activityInstance != null){
                                ChatActivity.activityInstance.finish();
                            }
                            // to target chat screen
                            Intent intent = new Intent(activity, ChatActivity.class);
                            intent.putExtra("userId", conversationId);
                            // The chatType extra is added only for groups; one-to-one chats open
                            // without it.
                            if (isGroup) {
                                intent.putExtra("chatType", 2);
                            }
                            startActivity(intent);
                            finish();
                        }else{
                            selectedItemMap.clear();
                            for (RecentItem recentItem : allConversations) {
                                recentItem.isChecked = false;
                            }
                            recentAdapter.notifyDataSetChanged();
                        }
                    }
                }, true).show();
            }
        });

        View headerView = LayoutInflater.from(this).inflate(R.layout.em_layout_header_activity_forward, null);
        tvHeaderView = headerView.findViewById(R.id.tv_title);
        tvHeaderView.setText(R.string.title_choose_contact);
        tvHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ForwardUsersActivity.class);
                // The current selection is handed to the picker in single-select mode, and the
                // picker sends back its own map.
                intent.putExtra("selectedItems", selectedItemMap);
                intent.putExtra("isMultiSelect", false);
                startActivityForResult(intent, REQUEST_CODE_FORWARD_USERS);
            }
        });
        recentAdapter.addHeaderView(headerView);
        // Called after the adapter is attached, so the refill posted from the worker thread has an
        // adapter to update.
        getAllConversationsFromDB();
    }

    private void getAllConversationsFromDB() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new list is built on this worker thread, then copied into the adapter list
                // on the UI thread.
                final List<RecentItem> items = new ArrayList<>();
                Map<String, EMConversation> allConversationsMap = EMClient.getInstance().chatManager().getAllConversations();
                List<EMConversation> list = new ArrayList<>();
                // Iteration runs while holding the map's own lock. Only conversations with at
                // least one loaded message are kept, each tagged with its sticky time in the ext
                // field for sorting.
                synchronized (allConversationsMap) {
                    Iterator<EMConversation> iterator = allConversationsMap.values().iterator();
                    while (iterator.hasNext()) {
                        EMConversation conversation = iterator.next();
                        if (conversation.getAllMessages().size() > 0) {
                            String key = AppHelper.getInstance().getStickyTime(conversation.conversationId(), conversation.getType());
                            conversation.setExtField(key);
                            list.add(conversation);
                        }
                    }
                }
                // Sticky conversations (non-empty ext field) come before the rest. Sticky ones
                // sort by the later of sticky time and last message time, newest first: sticky at
                // 100 with last message at 50 scores 100 and beats sticky at 30 with last message
                // at 80, which scores 80. Others sort by last message time, newest first.
                Collections.sort(list, new Comparator<EMConversation>() {
                    @Override
                    public int compare(EMConversation o1, EMConversation o2) {
                        boolean o1Valid = !TextUtils.isEmpty(o1.getExtField());
                        boolean o2Valid = !TextUtils.isEmpty(o2.getExtField());
                        if (o1Valid && o2Valid) {
                            return Long.compare(getConversationSortTime(o2), getConversationSortTime(o1));
                        } else if (o2Valid) {
                            return 1;
                        } else if (o1Valid) {
                            return -1;
                        }
                        return Long.compare(o2.getLastMessage().getMsgTime(), o1.getLastMessage().getMsgTime());
                    }
                });
                for (EMConversation conversation : list) {
                    RecentItem item = new RecentItem(conversation);
                    // Rows are marked from the current selection, so rows already chosen stay
                    // checked after a reload.
                    if (selectedItemMap.containsKey(conversation.conversationId())) {
                        item.isChecked = true;
                    }else{
                        item.isChecked = false;
                    }
                    items.add(item);
                }

                // If the activity is closing, the loaded list is dropped instead of being posted
                // to the UI.
                if(isFinishing()){
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        allConversations.clear();
                        allConversations.addAll(items);
                        // The adapter gets back the same list instance it already shows, now
                        // holding the new rows.
                        recentAdapter.setNewData(allConversations);
                    }
                });
            }
        }).start();
    }

    /**
     * An empty ext field scores 0, so the last message time decides; otherwise the later of the
     * two times is used.
     */
    private long getConversationSortTime(EMConversation emConversation) {
        long sortTime = 0;
        if (!TextUtils.isEmpty(emConversation.getExtField())) {
            sortTime = Long.parseLong(emConversation.getExtField());
        }
        return Math.max(emConversation.getLastMessage().getMsgTime(), sortTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FORWARD_USERS) {
            if(data == null){
                return;
            }
            // A missing map resets the selection to empty; a returned map replaces the current
            // one.
            final HashMap<String, SelectedItem> temp = (HashMap<String, SelectedItem>) data.getSerializableExtra("selectedItems");
            if (temp == null) {
                selectedItemMap = new HashMap<>();
            }else{
                this.selectedItemMap = temp;
            }
            // One confirm dialog is shown for every returned entry, and confirming any of them
            // sends and finishes the screen.
            Iterator<Map.Entry<String, SelectedItem>> iterator = selectedItemMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, SelectedItem> entry = iterator.next();
                SelectedItem item = entry.getValue();
                final boolean isGroup = item.isGroupChat;
                final String conversationId = item.conversationId;
                String nick = conversationId;
                if (isGroup) {
                    GroupBean groupBean = EaseUserUtils.getGroupInfo(conversationId);
                    if (groupBean != null) {
                        nick = groupBean.getNick();
                    }
                    // Group names appear in the prompt wrapped as 群(name).
                    nick = "群(" + nick + ")";
                }else{
                    EaseUser easeUser = EaseUserUtils.getUserInfo(conversationId);
                    if (easeUser != null) {
                        nick = easeUser.getNick();
                    }
                }

                new EaseAlertDialog(activity, null, "发送给:" + nick, null, new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        // Unlike the list dialog, cancelling here leaves the selection as it is.
                        if (confirmed) {
                            if (cMessage == null) {
                                return;
                            }
                            sendCMessage(conversationId, isGroup);
                            if(ChatActivity.activityInstance != null){
                                ChatActivity.activityInstance.finish();
                            }
                            // to target chat screen
                            Intent intent = new Intent(activity, ChatActivity.class);
                            intent.putExtra("userId", conversationId);
                            if (isGroup) {
                                intent.putExtra("chatType", 2);
                            }
                            startActivity(intent);
                            finish();
                        }
                    }
                }, true).show();
            }
        }
    }

    private void getCMessage() {
        cMessage = (CMessage) getIntent().getSerializableExtra("cMessage");
    }

    protected void sendMessage(EMMessage message) {
        // A null message is ignored; anything else goes to MPMessageUtils.sendMessage.
        if (message == null) {
            return;
        }
        MPMessageUtils.sendMessage(message);
    }

    private void sendCMessage(String conversationId, boolean isGroup) {
        // Only "txt" and "loc" favorites become a message, each built from the first body; the
        // casts rely on that body matching the type. Any other type returns without sending,
        // though the caller still opens the chat afterwards.
        String colType = cMessage.getColType();
        EMMessage emMessage = null;
        if ("txt".equals(colType)) {
            emMessage = EMMessage.createTxtSendMessage(((CTextMessageBody) cMessage.getMsgs().get(0)).getMsg(), conversationId);
        } else if ("loc".equals(colType)) {
            CLocationMessageBody locationMessageBody = (CLocationMessageBody) cMessage.getMsgs().get(0);
            String address = locationMessageBody.getAddress();
            double latitude = locationMessageBody.getLatitude();
            double longitude = locationMessageBody.getLongitude();
            emMessage = EMMessage.createLocationSendMessage(latitude, longitude, address, conversationId);
        } else {
            return;
        }

        if (emMessage == null) {
            return;
        }

        // Group targets get GroupChat; otherwise the message keeps the chat type it was created
        // with.
        if (isGroup) {
            emMessage.setChatType(EMMessage.ChatType.GroupChat);
        }

        sendMessage(emMessage);
    }
}
