/*
 * Shows one combined search results list over contacts, groups and chat conversations. refresh
 * stores the query, empties the three result lists and, for a non-empty query, submits three
 * background tasks to a cached thread pool. Each task copies searchText when it starts and builds
 * its rows off the UI thread. It then posts to the UI thread, where the rows are dropped if
 * searchText has changed in the meantime; otherwise they go into the shared list and the adapter
 * is notified. The adapter is built in setUpView over those same three lists, and its item clicks
 * open contact detail or chat screens.
 */
package com.hyphenate.officeautomation.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.adapter.SearchAdapter;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.domain.SearchContactsBean;
import com.hyphenate.officeautomation.domain.SearchMessagesBean;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.exception.ExceptionHelper;
import com.hyphenate.officeautomation.exception.InvalidResponseException;
import com.hyphenate.officeautomation.http.BaseRequest;
import com.hyphenate.officeautomation.ui.ChatActivity;
import com.hyphenate.officeautomation.ui.contact.ContactDetailActivity;
import com.hyphenate.officeautomation.ui.SearchActivity;
import com.hyphenate.officeautomation.widget.SimpleDividerItemDecoration;
import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class SearchAllFragment extends EaseBaseFragment {

    /**
     * Log tag passed to MPLog when the contact server response cannot be used.
     */
    private static final String TAG = "SearchAllFragment";

    private RecyclerView rv;

    /**
     * Created in setUpView over the three lists below, so it displays whatever they hold when
     * notified; it is null until then, which refresh checks for.
     */
    private SearchAdapter searchAdapter;

    /**
     * Current query, written only by refresh. Each search task copies it at start and compares the
     * copy on the UI thread; a mismatch means a newer query replaced it, so that task's results
     * are discarded.
     */
    private String searchText;

    /**
     * These lists are shared with the adapter by reference; the search tasks change them only
     * inside runOnUiThread, and refresh clears them directly.
     */
    private ArrayList<SearchContactsBean.EntitiesBean> searchContactsList = new ArrayList<>();
    private ArrayList<GroupBean> searchGroupsList = new ArrayList<>();
    private ArrayList<SearchMessagesBean> searchMessagesList = new ArrayList<>();

    /**
     * Runs every search task; each refresh submits three more, and earlier tasks keep running,
     * with their stale results filtered out by the query check.
     */
    private ExecutorService cacheThreadPool = Executors.newCachedThreadPool();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_all, container, false);
    }

    @Override
    protected void initView() {
        // Uses getView(), which is non-null only once onCreateView has returned the inflated
        // layout.
        rv = getView().findViewById(R.id.rv);
    }

    @Override
    protected void setUpView() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // The callback's type selects the list: 0 contacts, 1 groups, 2 messages; position is used
        // directly as an index into that list.
        searchAdapter = new SearchAdapter(getActivity(), searchContactsList, searchGroupsList, searchMessagesList,
                new SearchAdapter.SearchAllItemCallback() {
                    @Override
                    public void onItemClick(int position, int type) {
                        if (type == 0) {
                            //联系人
                            SearchContactsBean.EntitiesBean entitiesBean = searchContactsList.get(position);
                            // Contact detail is opened by IM user id, taken from the row's
                            // easemobName.
                            startActivity(new Intent(getActivity(), ContactDetailActivity.class).putExtra("imUserId", entitiesBean.getEasemobName()));
                        } else if (type == 1) {
                            //群组
                            GroupBean groupBean = searchGroupsList.get(position);
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            // chatType 2 opens the chat as a group chat; one-to-one chats are
                            // started without this extra.
                            intent.putExtra("chatType", 2);
                            intent.putExtra("userId", groupBean.getImGroupId());
                            startActivity(intent);
                        } else if (type == 2) {
                            //消息
                            SearchMessagesBean searchMessagesBean = searchMessagesList.get(position);
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("userId", searchMessagesBean.getEasemobName());
                            // Every row not typed Chat opens as a group chat; file transfer rows
                            // are typed Chat, so they open one-to-one.
                            if (searchMessagesBean.getType() != EMMessage.ChatType.Chat) {
                                intent.putExtra("chatType", 2);
                            }
                            // File transfer rows carry no message id, so they open the chat
                            // without selecting a message.
                            if (searchMessagesBean.getMessageId() != null) {
                                intent.putExtra("selectedMsgId", searchMessagesBean.getMessageId());
                            }
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onMoreClick(int position) {
                        // The fragment may already be detached; otherwise the position is passed
                        // on to the host, which is cast to SearchActivity.
                        if (getActivity() == null) {
                            return;
                        }
                        ((SearchActivity)getActivity()).onMoreClick(position);
                    }
                });
        rv.setAdapter(searchAdapter);
    }

    /**
     * The three tasks run concurrently, so their results can reach the UI in any order regardless
     * of call order.
     */
    private void searchAll() {
        searchContacts();
        searchGroups();
        searchMessages();
    }

    public void searchContacts() {
        cacheThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Snapshot of the query; the UI-thread check later compares against it.
                final String text = searchText;
                // The local user model is searched first; the server is queried only when it
                // returns null or no users.
                List<MPUserEntity> searchUserList = AppHelper.getInstance().getModel().searchUsersByKeyword(text);
                if (searchUserList != null && !searchUserList.isEmpty()) {
                    final List<SearchContactsBean.EntitiesBean> foundContacts = new ArrayList<>();
                    for (MPUserEntity user : searchUserList) {
                        // The check comes before the add, so at most three contacts are kept; a
                        // fourth local match stops the loop.
                        if (foundContacts.size() >= 3) {
                            break;
                        }
                        SearchContactsBean.EntitiesBean entitiesBean = new SearchContactsBean.EntitiesBean();
                        entitiesBean.setId(user.getId());
                        entitiesBean.setRealName(user.getRealName());
                        entitiesBean.setUsername(user.getUsername());
                        entitiesBean.setAlias(user.getAlias());
                        entitiesBean.setUserPinyin(user.getPinyin());
                        entitiesBean.setImage(user.getAvatar());
                        entitiesBean.setMobilephone(user.getMobilePhone());
                        entitiesBean.setEasemobName(user.getImUserId());
                        foundContacts.add(entitiesBean);
                    }
                    //notify ui
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Drops these rows if refresh has since set a different query.
                            if (!text.equals(searchText)) {
                                return;
                            }
                            searchContactsList.addAll(foundContacts);
                            if (searchAdapter != null) {
                                searchAdapter.setSearchText(searchText);
                                searchAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    // Local hits end the task here, so the server request is skipped.
                    return;
                }
                //向服务器查询
                EMAPIManager.getInstance().getSearchUser(BaseRequest.getTenantId(), text, 0, 3, new EMDataCallBack<String>() {
                    @Override
                    public void onSuccess(final String value) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!text.equals(searchText)) {
                                    return;
                                }
                                SearchContactsBean searchContactsBean = null;
                                try {
                                    Gson gson = new Gson();
                                    // A JSON syntax error leaves the bean null, which leads to the
                                    // invalid-response toast below.
                                    searchContactsBean = gson.fromJson(value, SearchContactsBean.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                if (searchContactsBean != null) {
                                    String status = searchContactsBean.getStatus();
                                    if ("OK".equalsIgnoreCase(status)) {
                                        // Rows are added only when the server reports elements,
                                        // but the adapter is notified either way so it picks up
                                        // the current search text.
                                        if (searchContactsBean.getNumberOfElements() > 0) {
                                            searchContactsList.addAll(searchContactsBean.getEntities());
                                        }
                                        searchAdapter.setSearchText(searchText);
                                        searchAdapter.notifyDataSetChanged();
                                    } else {
                                        MPLog.e(TAG, "status = " + status);
                                        ExceptionHelper.toastCustomException(getActivity(), new InvalidResponseException());
                                    }
                                } else {
                                    MPLog.e(TAG, "searchContactsBean = null");
                                    ExceptionHelper.toastCustomException(getActivity(), new InvalidResponseException());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int status, String message) {
                        // Errors change nothing on screen; the contact list stays as refresh
                        // cleared it.
                        if (getActivity() == null) {
                            return;
                        }
                    }
                });
            }
        });
    }

    public void searchGroups() {
        cacheThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final String text = searchText;
                final List<GroupBean> foundGroups = new ArrayList<>();
                //先从app本地查找
                ArrayList<GroupBean> groupBeanList = AppHelper.getInstance().getModel().getExtGroupList();
                if (groupBeanList != null) {
                    //app本地查找
                    synchronized (groupBeanList) {
                        for (GroupBean groupBean : groupBeanList) {
                            String groupNick = groupBean.getNick();
                            if (!TextUtils.isEmpty(groupNick) && groupNick.contains(text)) {
                                // Checked before adding, so at most three groups are collected;
                                // the fourth match breaks the loop.
                                if (foundGroups.size() >= 3) {
                                    break;
                                }
                                foundGroups.add(groupBean);
                            }
                        }
                    }
                    //notify ui
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!text.equals(searchText)) {
                                return;
                            }
                            searchGroupsList.addAll(foundGroups);
                            searchAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    //阻塞从db查找
                    List<EMGroup> grouplist = EMClient.getInstance().groupManager().getAllGroups();
                    synchronized (grouplist) {
                        int groupSum = 0;
                        for (EMGroup entityGroup : grouplist) {
                            GroupBean groupBean = EaseUserUtils.getGroupInfo(entityGroup.getGroupId());
                            if (groupBean == null) {
                                continue;
                            }
                            String groupNick = groupBean.getNick();
                            if (!TextUtils.isEmpty(groupNick) && groupNick.contains(text)) {
                                foundGroups.add(groupBean);
                                // Pre-increment counts the group just added, so the third match
                                // ends the loop, keeping the same limit of three.
                                if (++groupSum >= 3) {
                                    break;
                                }
                            }
                        }
                    }
                    //notify ui
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!text.equals(searchText)) {
                                return;
                            }
                            searchGroupsList.addAll(foundGroups);
                            searchAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    public void searchMessages() {
        cacheThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, EMConversation> conversationMap = EMClient.getInstance().chatManager().getAllConversations();
                final Context context = getContext();
                // Without a context the string resources cannot be read, so the task returns
                // before building any rows.
                if (context == null) {
                    return;
                }
                final String text = searchText;
                // Rows are collected in a local list and copied into the shared list on the UI
                // thread, so rows from an earlier run of this task do not pile up.
                final ArrayList<SearchMessagesBean> foundMessages = new ArrayList<>();

                synchronized (conversationMap) {
                    // Records whether a file transfer row was already added from a matching
                    // file-helper conversation, so the closing block does not append another.
                    boolean isFileHelperOnTop = false;
                    for (EMConversation conversation : conversationMap.values()) {
                        String conversationId = conversation.conversationId();
                        String avatar = "";
                        String nick = "";
                        String content = "";
                        String messageId = null;
                        EMMessage.ChatType type;
                        if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                            //单聊
                            EaseUser easeUser = EaseUserUtils.getUserInfo(conversationId);
                            if (easeUser != null) {
                                nick = easeUser.getNick();
                                avatar = easeUser.getAvatar();
                            }
                            type = EMMessage.ChatType.Chat;
                        } else {
                            //群聊
                            GroupBean groupBean = EaseUserUtils.getGroupInfo(conversationId);
                            if (groupBean != null) {
                                nick = groupBean.getNick();
                                avatar = groupBean.getAvatar();
                            }
                            type = EMMessage.ChatType.GroupChat;
                        }
                        //查找一个会话里面与搜索文字匹配的消息
                        List<EMMessage> searchMessages = new ArrayList<>();
                        //判断筛选出来的文字 是否含 文件传输助手
                        if (containSearchText() && MPClient.get().isFileHelper(conversationId)) {
                            //包含
                            SearchMessagesBean searchMessagesBean = new SearchMessagesBean();
                            searchMessagesBean.setType(EMMessage.ChatType.Chat);
                            searchMessagesBean.setAvatar(avatar);
                            searchMessagesBean.setUserName("");
                            searchMessagesBean.setRealName(context.getString(R.string.file_transfer));
                            searchMessagesBean.setContent("");
                            searchMessagesBean.setEasemobName(conversationId);
                            searchMessagesBean.setMessageId(null);

                            foundMessages.add(searchMessagesBean);
                            isFileHelperOnTop = true;
                        }
                        // Asks the SDK for at most 500 messages matching the query, starting from
                        // the current time in the UP direction, with no sender filter.
                        List<EMMessage> messages = conversation.searchMsgFromDB(searchText, System.currentTimeMillis(),
                                500, null, EMConversation.EMSearchDirection.UP);
                        //循环一个会话，筛选出文本消息的内容中包含搜索文字的消息
                        for (EMMessage emMessage : messages) {
                            // Keeps text messages whose sender differs from the recipient, then
                            // re-checks the body with a case-sensitive contains.
                            if (emMessage.getType() == EMMessage.Type.TXT && !emMessage.getFrom().equals(emMessage.getTo())) {
                                String messageContent = ((EMTextMessageBody) emMessage.getBody()).getMessage();
                                if (messageContent.contains(searchText)) {
                                    searchMessages.add(emMessage);
                                    // When several messages match, messageId and content end up
                                    // holding the last match in the returned order.
                                    messageId = emMessage.getMsgId();
                                    content = messageContent;
                                }
                            }
                        }

                        if (!searchMessages.isEmpty()) {
                            // Several matches replace the content with a count, e.g. four matches
                            // format search_has_message with 4, while messageId still points at
                            // the last match.
                            if (searchMessages.size() > 1) {
                                content = String.format(context.getString(R.string.search_has_message), searchMessages.size());
                            }
                            SearchMessagesBean searchMessagesBean = new SearchMessagesBean();
                            searchMessagesBean.setType(type);
                            searchMessagesBean.setAvatar(avatar);
                            searchMessagesBean.setUserName("");
                            searchMessagesBean.setRealName(nick);
                            searchMessagesBean.setContent(content);
                            searchMessagesBean.setEasemobName(conversationId);
                            searchMessagesBean.setMessageId(messageId);

                            foundMessages.add(searchMessagesBean);
                        }
                    }
                    // Every completed run ends with a file transfer row: alone when nothing
                    // matched, appended last when no matching file-helper conversation added one,
                    // or already present from that conversation.
                    if (foundMessages.size() == 0) {
                        //如果没有找到相关聊天列表，添加文件传输助手条目
                        SearchMessagesBean searchMessagesBean = new SearchMessagesBean();
                        searchMessagesBean.setType(EMMessage.ChatType.Chat);
                        searchMessagesBean.setRealName(context.getString(R.string.file_transfer));
                        // This row's id is the current user plus "/" plus the PC resource, and no
                        // message id is set.
                        searchMessagesBean.setEasemobName(EMClient.getInstance().getCurrentUser() + "/" + MPClient.get().getPCResource());
                        searchMessagesBean.setContent("");

                        foundMessages.add(searchMessagesBean);
                    } else if (!isFileHelperOnTop) {
                        //文件传输助手尚未加入时，在末尾追加该条目
                        SearchMessagesBean searchMessagesBean = new SearchMessagesBean();
                        searchMessagesBean.setType(EMMessage.ChatType.Chat);
                        searchMessagesBean.setRealName(context.getString(R.string.file_transfer));
                        searchMessagesBean.setEasemobName(EMClient.getInstance().getCurrentUser() + "/" + MPClient.get().getPCResource());
                        searchMessagesBean.setContent("");

                        foundMessages.add(searchMessagesBean);
                    }

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the other sections, this list is cleared before adding,
                                // so the new rows replace any earlier ones instead of being added
                                // to them.
                                if (!text.equals(searchText)) {
                                    return;
                                }
                                searchMessagesList.clear();
                                searchMessagesList.addAll(foundMessages);
                                searchAdapter.setSearchText(searchText);
                                searchAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Returns true if the query contains a Chinese character and is a substring of the file
     * transfer label, or if it is a substring of the label's lowercased pinyin joined together; a
     * detached fragment gives false.
     */
    private boolean containSearchText() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        // Matches one character in the common CJK ideograph range U+4E00 to U+9FA5.
        final String REGEX_CHINESE = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(REGEX_CHINESE);
        Matcher matcher = pattern.matcher(searchText);
        if (matcher.find()) {
            //输入中文
            if (context.getString(R.string.file_transfer).contains(searchText)) {
                return true;
            }
        }
        //输入字母判断
        List<HanziToPinyin.Token> tokenList = HanziToPinyin.getInstance().get(context.getString(R.string.file_transfer));
        // Tokens with targets "Ab" and "cd" build "abcd", so a query "bc" matches; the query
        // itself is not lowercased, so "BC" would not.
        StringBuilder based = new StringBuilder();
        for (HanziToPinyin.Token token : tokenList) {
            based.append(token.target.toLowerCase());
        }
        String m = based.toString();
        if (m.contains(searchText)) {
            return true;
        }
        return false;
    }

    /**
     * 刷新数据&全局搜索
     *
     * @param searchText
     */
    public void refresh(String searchText) {
        // Set before the lists are cleared and new tasks are submitted, so both the new tasks and
        // any pending UI posts from older tasks compare against this value.
        this.searchText = searchText;
        if (searchContactsList != null) {
            searchContactsList.clear();
        }
        if (searchGroupsList != null) {
            searchGroupsList.clear();
        }
        if (searchMessagesList != null) {
            searchMessagesList.clear();
        }
        // Before setUpView the adapter is null, and the cleared lists are shown once it is
        // created.
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
        // An empty or null query only clears the results; no search runs.
        if (!TextUtils.isEmpty(searchText)) {
            searchAll();
        }
    }

}
