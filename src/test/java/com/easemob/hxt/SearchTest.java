/*
 * Robolectric tests that drive the app's search screens against a backend that is started and
 * signed into before each test and stopped after it. Helpers save messages into the local chat
 * store as if they were received, write small files, lay out and tap list rows, switch pages of
 * the history screen, and open the main search. Each test then checks what a screen lists and
 * which intent it fires. Intents are read one at a time from the application's record of started
 * activities, so each check consumes the intent it asserts on.
 */
package com.easemob.hxt;

import static com.easemob.hxt.ProfileTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.easeui.ui.EaseFilePreviewActivity;
import com.hyphenate.easeui.ui.EaseShowBigImageActivity;
import com.hyphenate.easeui.ui.EaseShowVideoActivity;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.adapter.ChatsHistoryAdapter;
import com.hyphenate.mp.entity.history.HFileMessageBody;
import com.hyphenate.mp.entity.history.HMessage;
import com.hyphenate.mp.entity.history.HTextMessageBody;
import com.hyphenate.mp.entity.history.HVoiceMessageBody;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.domain.SearchMessagesBean;
import com.hyphenate.officeautomation.emrequest.OkHttpClientManager;
import com.hyphenate.officeautomation.ui.ChatActivity;
import com.hyphenate.officeautomation.ui.contact.ContactDetailActivity;
import com.hyphenate.officeautomation.ui.search.SearchConversationMsgActivity;
import com.hyphenate.officeautomation.ui.search.SearchHistoryChatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.BackendServer;

/**
 * Robolectric runs the Android views, main looper and application context on the JVM, so screens
 * can be built and clicked directly.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Set in signIn and stopped in stop, once per test.
     */
    private BackendServer backend;

    /**
     * Starts the backend first and then signs in as alice, so every test begins signed in.
     */
    @Before
    public void signIn() throws Exception {
        backend = AppStart.startBackend();
        AppStart.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        // @After runs even when a test fails, so the server is shut down every time.
        backend.stop();
    }

    /** Puts a message on the device as received from another user (in a group if groupId is set). */
    private static EMMessage received(String from, String groupId, EMMessage.Type type, EMMessageBody body) {
        // The recipient and the group chat type are set only when groupId is non-null; otherwise
        // they stay as createReceiveMessage leaves them.
        EMMessage m = EMMessage.createReceiveMessage(type);
        m.setFrom(from);
        m.addBody(body);
        if (groupId != null) {
            m.setTo(groupId);
            m.setChatType(EMMessage.ChatType.GroupChat);
        }
        // Saving puts the message in the local store, where the search screens look for it; the
        // same object is returned so tests can compare message ids.
        EMClient.getInstance().chatManager().saveMessage(m);
        return m;
    }

    /**
     * A one-to-one text message from the given sender.
     */
    private static EMMessage text(String from, String text) {
        return received(from, null, EMMessage.Type.TXT, new EMTextMessageBody(text));
    }

    /**
     * Writes three known bytes into the app's files directory, so the file-provider check can read
     * them back. A repeated name overwrites the earlier file.
     */
    private static File file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    /**
     * Takes the next recorded intent off the queue, or null when none is left, which
     * globalSearchBranches asserts on.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays the list out and taps the row; returns the row. */
    static View tap(RecyclerView list, int position) {
        // Idles first so pending adapter updates land; the fixed 480x1600 measure and layout make
        // the list create view holders. Without layout, findViewHolderForAdapterPosition returns
        // null and the next lines throw, as they also do for a position with no laid-out row.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        return row;
    }

    /** The list of the history screen's page, after showing it. */
    private static RecyclerView page(Activity history, int position, int listId) {
        ((ViewPager2) history.findViewById(R.id.view_pager)).setCurrentItem(position, false);
        // Lets ViewPager2 attach the page's fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager2's fragment adapter tags each page "f" plus its item id, which defaults to the
        // position. A page that was never shown has no fragment, and this line throws.
        View view = ((FragmentActivity) history).getSupportFragmentManager().findFragmentByTag("f" + position).getView();
        return view.findViewById(listId);
    }

    /** The main screen's 搜索, reached from the launcher, with the text typed; its results. */
    static RecyclerView search(String text) throws Exception {
        // Opens the main screen, clicks tv_search and types into et_search; results fill
        // asynchronously, so callers wait on the item count.
        Activity screen = GroupsTest.open(AppStart.launch(), R.id.tv_search);
        ((EditText) screen.findViewById(R.id.et_search)).setText(text);
        return screen.findViewById(R.id.rv);
    }

    private static EditText searchBox(RecyclerView list) {
        // The search bar is looked up in the list's parent, and its first child is assumed to be
        // the text field.
        return (EditText) ((ViewGroup) ((View) list.getParent()).findViewById(R.id.search_bar)).getChildAt(0);
    }

    @Test
    public void historySearchFindsTextFilesImagesAndVideos() throws Exception {
        // The only text that contains both later keywords.
        EMMessage hit = text("im_bob", "项目会议改到三点");
        // Another text from the same sender that must not match.
        text("im_bob", "收到");
        EMMessage report = received("im_bob", null, EMMessage.Type.FILE, new EMNormalFileMessageBody(file("report.pdf")));
        File photo = file("photo.jpg");
        received("im_bob", null, EMMessage.Type.IMAGE, new EMImageMessageBody(photo));
        EMMessage video = received("im_bob", null, EMMessage.Type.VIDEO,
                new EMVideoMessageBody(file("clip.mp4").getPath(), photo.getPath(), 75, 3));
        // chats (title, bob's chat, file transfer): bob's chat, then its history
        RecyclerView found = search("改到三点");
        // Results arrive asynchronously, so this polls for them.
        AppStart.waitUntil(() -> found.getAdapter().getItemCount() == 3);
        // Tapping row 1 opens bob's chat; its tv_history button then opens the history screen.
        Activity history = GroupsTest.open(GroupsTest.open(() -> tap(found, 1)), R.id.tv_history);
        assertEquals(SearchHistoryChatActivity.class, history.getClass());

        RecyclerView texts = page(history, 0, R.id.rl_msg_list);
        searchBox(texts).setText("会议");
        // The text page filters synchronously, so no wait is needed, unlike the file page below.
        assertEquals(1, texts.getAdapter().getItemCount());
        tap(texts, 0);
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened at the matched message through selectedMsgId.
        assertEquals(hit.getMsgId(), chat.getStringExtra("selectedMsgId"));
        searchBox(texts).setText("没有的词");
        // A keyword with no match empties the page.
        assertEquals(0, texts.getAdapter().getItemCount());

        RecyclerView files = page(history, 1, R.id.rl_msg_list);
        // Before any keyword, only the one file message is listed; the image and video messages
        // are not.
        assertEquals(1, files.getAdapter().getItemCount());
        searchBox(files).setText("xls");
        // The file page filters asynchronously, so each keyword change is polled.
        waitFor(() -> files.getAdapter().getItemCount() == 0);
        searchBox(files).setText("report");
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        tap(files, 0);
        Intent preview = next();
        assertEquals(EaseFilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The file message itself travels as a parcelable extra.
        assertEquals(report.getMsgId(), ((EMMessage) preview.getParcelableExtra("msg")).getMsgId());
        // its 打开 hands the file to another app through the app's file provider
        Activity open = AppStart.start(preview);
        ((ViewGroup) ((ViewGroup) open.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        // The next intent carries a content URI; reading it back must give the bytes that file()
        // wrote.
        Uri shared = next().getData();
        assertEquals("content", shared.getScheme());
        assertArrayEquals(new byte[]{1, 2, 3}, open.getContentResolver().openInputStream(shared).readAllBytes());

        // Page 2 lists images; the tapped one opens the big image view with the local path as
        // remote_url.
        tap(page(history, 2, R.id.rl_media_list), 0);
        Intent image = next();
        assertEquals(EaseShowBigImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(photo.getPath(), image.getStringExtra("remote_url"));

        // Page 3 lists videos; the player gets the message id.
        tap(page(history, 3, R.id.rl_media_list), 0);
        Intent player = next();
        assertEquals(EaseShowVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(video.getMsgId(), player.getStringExtra("msgId"));
        // Reads the message back from the store to check that it was marked acked once the video
        // was opened.
        assertTrue(EMClient.getInstance().chatManager().getMessage(video.getMsgId()).isAcked());
    }

    @Test
    public void historyPagesKeepTheirChatWhenTheScreenIsMadeAgain() throws Exception {
        text("im_bob", "项目会议改到三点");
        // Builds the history screen directly with a userId extra, skipping the search path.
        ActivityController<SearchHistoryChatActivity> history = Robolectric.buildActivity(SearchHistoryChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchHistoryChatActivity.class).putExtra("userId", "im_bob")).setup();
        // Shows page 0 once so its fragment exists before the recreate.
        page(history.get(), 0, R.id.rl_msg_list);
        history.recreate();   // as on a rotation
        // The restored page must still know whose chat it searches, or the keyword below would
        // find nothing.
        RecyclerView texts = page(history.get(), 0, R.id.rl_msg_list);
        searchBox(texts).setText("会议");
        assertEquals(1, texts.getAdapter().getItemCount());
        // This activity was built by the controller, so the controller tears it down.
        history.pause().stop().destroy();
    }

    @Test
    public void conversationSearchHighlightsAndSearchesAgain() throws Exception {
        EMMessage first = text("im_bob", "明天的会议");
        EMMessage hello = text("im_bob", "hello 王丽");
        // The bean carries the chat, display name, keyword and the pre-found list; only first is
        // in that list, though hello is also stored.
        SearchMessagesBean bean = new SearchMessagesBean();
        bean.setType(EMMessage.ChatType.Chat);
        bean.setEasemobName("im_bob");
        bean.setRealName("张伟");
        bean.setKeyWord("会议");
        bean.setMsgList(new ArrayList<>(List.of(first)));
        Activity screen = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), SearchConversationMsgActivity.class)
                .putExtra("bean", bean));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        tap(list, 0);
        assertEquals(first.getMsgId(), next().getStringExtra("selectedMsgId"));
        TextView content = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content);
        Spanned shown = (Spanned) content.getText();
        // In the first message, the keyword begins at character index 3, so the highlight span
        // starts there.
        assertEquals(3, shown.getSpanStart(shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0]));

        EditText search = screen.findViewById(R.id.et_search);
        TextView button = screen.findViewById(R.id.tv_cancel);
        search.setText("hello");
        // With text present, tv_cancel runs a new search over the store instead of closing the
        // screen.
        button.performClick();
        // Only hello contains the new keyword.
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list, 0);
        assertEquals(hello.getMsgId(), next().getStringExtra("selectedMsgId"));

        search.setText("nothing here");
        // The keyboard's search action takes the same path; with no hits, ll_chat_his is hidden.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_chat_his).getVisibility());
        search.setText("");
        // With empty text, the button shows its cancel label.
        assertEquals("取消", button.getText().toString());
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching with empty text shows a prompt toast instead of running a search.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void globalSearchFindsContactGroupAndMessage() throws Exception {
        // A local group whose name contains the keyword, so the group section has a hit.
        AppHelper.getInstance().getModel().saveGroupInfo(new GroupBean(7, "g_team", "Bob team"));
        EMMessage asked = text("im_carol", "ask Bob first");
        RecyclerView results = search("Bob");
        // contacts (title, bob), groups (title, team), chats (title, carol's chat, file transfer)
        AppStart.waitUntil(() -> results.getAdapter().getItemCount() == 7);
        tap(results, 1);
        assertEquals("im_bob", next().getStringExtra("imUserId"));
        tap(results, 3);
        Intent group = next();
        assertEquals("g_team", group.getStringExtra("userId"));
        // The group row opens its chat with chatType 2, the same value the @me list sends for a
        // group.
        assertEquals(2, group.getIntExtra("chatType", 0));
        tap(results, 5);
        Intent chat = next();
        assertEquals(asked.getMsgId(), chat.getStringExtra("selectedMsgId"));

        ChatActivity chatScreen = (ChatActivity) AppStart.start(chat);
        // The list item at position 0 is checked: the selected message is the only one in the
        // chat.
        assertEquals(0, ((ListView) chatScreen.findViewById(R.id.list)).getCheckedItemPosition());
        ((EditText) chatScreen.findViewById(R.id.et_content)).setText("ok");
        chatScreen.findViewById(R.id.btn_send).performClick();
        // The received message plus the one just sent.
        assertEquals(2, EMClient.getInstance().chatManager().getConversation("im_carol").getAllMessages().size());
        // The chat screen records itself in the static activityInstance.
        assertEquals(chatScreen, ChatActivity.activityInstance);
    }

    @Test
    public void globalSearchBranches() throws Exception {
        // a contact known on the device is found there, and the server isn't asked
        AppHelper.getInstance().getModel().saveUserInfo(MPUserEntity.create(new JSONObject(
                "{\"id\":900,\"imUserId\":\"im_x\",\"realName\":\"Bobby\",\"username\":\"bobby\"}")));
        RecyclerView results = search("Bobby");
        EditText search = ((Activity) results.getContext()).findViewById(R.id.et_search);
        // Four rows are expected, with the device contact at row 1.
        AppStart.waitUntil(() -> results.getAdapter().getItemCount() == 4);
        tap(results, 1);
        assertEquals("im_x", next().getStringExtra("imUserId"));
        // no hits: only the file transfer entry
        search.setText("zzzz");
        AppStart.waitUntil(() -> results.getAdapter().getItemCount() == 2);
        tap(results, 1);
        // The file-transfer entry opens a chat with the signed-in user's "/pc" id.
        assertEquals("im_alice/pc", next().getStringExtra("userId"));
        // empty keyword: nothing is searched
        search.setText("");
        // Idles so any queued search would finish before the count and the intent check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.getAdapter().getItemCount());
        assertNull(next());
    }

    /** Adds an @me entry to the signed-in user's list on the server, as the app posts it. */
    private static void atMe(EMMessage message, String groupNick) throws Exception {
        // The ext JSON nests groupType as a string, and the list shows the group nick from it.
        JSONObject ext = new JSONObject().put("userType", new JSONObject().put("nick", "张伟"))
                .put("groupType", new JSONObject().put("nick", groupNick).toString()).put("msgType", "txt");
        // The entry has type 2, and msgEntity copies the message's time, sender, recipient, body
        // and ext.
        JSONObject entry = new JSONObject().put("type", 2).put("msgId", message.getMsgId()).put("msgEntity", new JSONObject()
                .put("timestamp", message.getMsgTime()).put("fromId", message.getFrom()).put("toId", message.getTo())
                .put("chatType", "groupchat").put("ext", ext.toString())
                .put("msg", ((EMTextMessageBody) message.getBody()).getMessage()).put("type", "txt"));
        // Posted through the app's own OkHttp manager to addTodoList on the app server.
        AppStart.reply(cb -> OkHttpClientManager.getInstance().postAsync(MPClient.get().getAppServer() + "/v2/user/addTodoList",
                null, entry.toString(), cb));
    }

    @Test
    public void atMeListOpensTheMessageAndRemovesTheEntry() throws Exception {
        // A group message from bob that mentions someone, saved to the store.
        EMMessage mention = received("im_bob", "g_team", EMMessage.Type.TXT, new EMTextMessageBody("@王丽 请看方案"));
        atMe(mention, "项目组");
        Activity main = AppStart.launch();
        Activity screen = GroupsTest.open(main, R.id.tv_at_me);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The entries are fetched from the server asynchronously.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = tap(list, 0);
        assertEquals("@王丽 请看方案", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // The source line is a fixed prefix followed by the group nick from ext.
        assertEquals("来自项目组", ((TextView) row.findViewById(R.id.tv_come_from)).getText().toString());
        // The chat is started for a result, so it is read from the screen's shadow, not the
        // application's.
        Intent chat = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("g_team", chat.getStringExtra("userId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
        // positionMsgId tells the chat where to scroll.
        assertEquals(mention.getMsgId(), chat.getStringExtra("positionMsgId"));
        // Opening an entry removes it from the list.
        waitFor(() -> list.getAdapter().getItemCount() == 0);

        // a message no longer on the device: told so, and the entry goes all the same
        EMMessage gone = received("im_bob", "g_team", EMMessage.Type.TXT, new EMTextMessageBody("@王丽 旧消息"));
        // Removed locally so that opening the entry cannot find the message.
        EMClient.getInstance().chatManager().getConversation("g_team").removeMessage(gone.getMsgId());
        atMe(gone, "项目组");
        screen = GroupsTest.open(main, R.id.tv_at_me);
        RecyclerView again = screen.findViewById(R.id.recycler_view);
        waitFor(() -> again.getAdapter().getItemCount() == 1);
        tap(again, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("消息已被删除或者撤回", ShadowToast.getTextOfLatestToast());
        // No chat is started for a missing message.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        // The entry is still removed.
        waitFor(() -> again.getAdapter().getItemCount() == 0);
    }

    @Test
    public void historyRowsShowEachKindOfMessage() {
        // A bare activity hosts the adapter directly, with no search screen involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        host.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(host));
        // One message of each kind, so every row type is bound.
        list.setAdapter(new ChatsHistoryAdapter(host, List.of(
                new HMessage("im_bob", "", 0, "txt", new HTextMessageBody("周报已发", null, null)),
                new HMessage("im_bob", "", 0, "file", new HFileMessageBody("/f/1", "plan.doc", 2048)),
                new HMessage("im_carol", "", 0, "audio", new HVoiceMessageBody("/f/2", 12)))));
        assertEquals("周报已发", ((TextView) tap(list, 0).findViewById(R.id.message)).getText().toString());
        assertEquals("plan.doc", ((TextView) tap(list, 1).findViewById(R.id.tv_file_name)).getText().toString());
        View voice = tap(list, 2);
        // The voice duration of 12 is shown as 12 followed by a double quote.
        assertEquals("12\"", ((TextView) voice.findViewById(R.id.tv_audio_duration)).getText().toString());
        // Voice rows show the sender id as the name.
        assertEquals("im_carol", ((TextView) voice.findViewById(R.id.name)).getText().toString());
    }
}
