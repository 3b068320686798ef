/*
 * Tests sticker management and two self-destroying message kinds, burn-after-reading and
 * time-limited, with a backend started and signed in for each test. Sticker tests drive the
 * add-sticker grid through cells found by content description. They compare StickerManager's local
 * list with the server's list fetched through Favourites.call. Message tests store messages
 * carrying an extMsg type and reach the chat through search. They tap a row by its label to
 * capture the preview intent, then check the preview screen, the "readed" attribute and the row's
 * change to its destroyed label.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easemob.pickerview.ImageShowPickerView;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.StickerEntity;
import com.hyphenate.eventbus.MPEventBus;
import com.hyphenate.mp.events.EventMsgExpiration;
import com.hyphenate.mp.manager.StickerManager;
import com.hyphenate.mp.ui.AddStickerActivity;
import com.hyphenate.mp.ui.burn.BurnMsgPreviewActivity;
import com.hyphenate.officeautomation.domain.StickerGroupData;

import org.json.JSONArray;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppStart.startBackend();
        AppStart.signIn("alice", "alice123");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void testAddSyncAndDeleteStickers() throws Exception {
        // A 30×20 PNG in external Pictures gives the picker one image to return; its size
        // reappears as the stored sticker's width and height.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "smile.png"));
        Activity main = AppStart.launch();
        AppStart.selectTab(main, R.string.tab_me);
        main.findViewById(R.id.rl_sticker).performClick();
        // The sticker row on the me tab starts the add-sticker screen, which is built from the
        // intent it queued.
        AddStickerActivity screen = (AddStickerActivity) AppStart.start(shadowOf(main).getNextStartedActivity());
        ImageShowPickerView grid = screen.findViewById(R.id.it_picker_view);

        // The add cell starts a picker for result. The test starts that picker, taps its first
        // item, and hands the result back with receiveResult, because Robolectric does not route
        // results between activities.
        cell(grid, "add").performClick();
        Intent toPicker = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = AppStart.start(toPicker);
        ((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        shadowOf(screen).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // One stored sticker and two grid cells: the grid holds one cell per sticker plus the add
        // cell, the same count that gives 101 for 100 stickers below.
        AppStart.waitUntil(() -> StickerManager.get().getDataList().size() == 1 && grid.getChildCount() == 2);
        StickerEntity added = StickerManager.get().getDataList().get(0);
        assertEquals(30, added.getWidth());
        assertEquals(20, added.getHeight());

        // A sticker added elsewhere reaches this device by the sync button, newest (highest rank) first.
        String other = Favourites.call("/v2/stickers", "{\"url\":\"/v2/mediafiles/x\",\"type\":\"image\",\"md5\":\"m2\"}");
        // The server's reply carries the new sticker's id under entity.id.
        int otherId = new JSONObject(other).getJSONObject("entity").getInt("id");
        screen.findViewById(R.id.btn_sync).performClick();
        AppStart.waitUntil(() -> StickerManager.get().getDataList().size() == 2 && grid.getChildCount() == 3);
        // After sync, the sticker added on the server sits first in the local list.
        assertEquals(otherId, StickerManager.get().getDataList().get(0).getId());
        // The emoji panel built from the stored list has three entries, and the synced sticker's
        // md5 "m2" is at index 1.
        List<EaseEmojicon> panel = new StickerGroupData().createData().getEmojiconList();
        assertEquals(3, panel.size());
        assertEquals("m2", panel.get(1).getIdentityCode());

        // The first delete mark removes the synced sticker, leaving only the one added here, both
        // locally and on the server.
        cell(grid, "delete").performClick();
        AppStart.waitUntil(() -> StickerManager.get().getDataList().size() == 1);
        assertEquals(added.getId(), StickerManager.get().getDataList().get(0).getId());
        // page=0 with size=200 reads the whole server list in one page.
        JSONArray left = new JSONObject(Favourites.call("/v2/stickers?page=0&size=200", null)).getJSONArray("entities");
        assertEquals(1, left.length());
        assertEquals(added.getId(), left.getJSONObject(0).getInt("id"));
    }

    @Test
    public void testFullPickerAndFailedDeleteKeepTheStickers() throws Exception {
        // Puts 100 stickers with ids 1001..1100 and ranks 1..100 straight into the local store, so
        // the grid shows 100 cells plus the add cell, 101 in all.
        JSONArray hundred = new JSONArray();
        for (int i = 1; i <= 100; i++) {
            hundred.put(new JSONObject().put("id", 1000 + i).put("url", "/v2/mediafiles/" + i).put("rank", i));
        }
        StickerManager.get().setNewDatas(StickerManager.get().getEntitiesFromJsonArr(hundred));
        AddStickerActivity screen = (AddStickerActivity) AppStart.start(new Intent(app(), AddStickerActivity.class));
        ImageShowPickerView grid = screen.findViewById(R.id.it_picker_view);
        AppStart.waitUntil(() -> grid.getChildCount() == 101);

        cell(grid, "add").performClick();
        // At the limit, tapping add starts no activity and only shows the limit toast.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("已达到最大限制！", ShadowToast.getTextOfLatestToast());

        // The server knows none of them: the delete fails and the stored list keeps the sticker.
        cell(grid, "delete").performClick();
        AppStart.waitUntil(() -> "删除失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, StickerManager.get().getDataList().size());
    }

    @Test
    public void testTimeLimitedMessageCountsDownThenIsDestroyed() throws Exception {
        EMMessage message = received("time_limit", EMMessage.createReceiveMessage(EMMessage.Type.TXT), new EMTextMessageBody("in 3 s"));
        ListView chat = chatWithBob();
        // The expiry is registered after the chat opens and 3500 ms ahead, so the preview starts
        // with roughly 3 s left and counts down through 00:00:01 before closing.
        limit(message.getMsgId(), System.currentTimeMillis() + 3500);
        Activity screen = AppStart.start(preview(chat, "im_bob: [限时消息]"));
        assertEquals("in 3 s", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
        AppStart.waitUntil(() -> "00:00:01".equals(((TextView) screen.findViewById(R.id.tv_time)).getText().toString()));
        AppStart.waitUntil(screen::isFinishing);
        // Closing the screen on expiry also marks the stored message as read.
        assertTrue(EMClient.getInstance().chatManager().getMessage(message.getMsgId()).getBooleanAttribute("readed"));
    }

    @Test
    public void testTimeLimitBranches() throws Exception {
        EMMessage expired = received("time_limit", EMMessage.createReceiveMessage(EMMessage.Type.TXT), new EMTextMessageBody("gone"));
        EMMessage later = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // The second message is stored one millisecond later and no expiry is registered for it on
        // the server.
        later.setMsgTime(expired.getMsgTime() + 1);
        EMMessage unknown = received("time_limit", later, new EMTextMessageBody("?"));
        // The first message's expiry is already 1 s in the past, so its preview closes at once.
        limit(expired.getMsgId(), System.currentTimeMillis() - 1000);
        ListView chat = chatWithBob();
        // getPosition returns the first row with this exact label, which is the expired message;
        // once it closes, that row turns into the destroyed label at position 0.
        Activity first = AppStart.start(preview(chat, "im_bob: [限时消息]"));
        AppStart.waitUntil(first::isFinishing);
        assertTrue(EMClient.getInstance().chatManager().getMessage(expired.getMsgId()).getBooleanAttribute("readed"));
        AppStart.waitUntil(() -> rows(chat).getPosition("im_bob: [限时消息]已销毁") == 0);

        // No expiry known to the server: no countdown, the screen stays until its message expires.
        Activity second = AppStart.start(preview(chat, "im_bob: [限时消息]"));
        // An expiration event for another message leaves the screen open; only the event with its
        // own id closes it, and with no countdown the timer text stays empty.
        MPEventBus.getDefault().post(new EventMsgExpiration(expired.getMsgId()));
        assertFalse(second.isFinishing());
        MPEventBus.getDefault().post(new EventMsgExpiration(unknown.getMsgId()));
        assertTrue(second.isFinishing());
        assertEquals("", ((TextView) second.findViewById(R.id.tv_time)).getText().toString());

        // A message id that matches no stored message makes the preview finish as soon as it
        // starts.
        assertTrue(AppStart.start(burn("no-such-id", true)).isFinishing());
    }

    @Test
    public void testBurnAfterReadTellsTheSenderOnLeaving() throws Exception {
        File file = new File(app().getFilesDir(), "secret.txt");
        Files.write(file.toPath(), "burn me".getBytes());
        EMMessage message = received("burn_after_reading", EMMessage.createReceiveMessage(EMMessage.Type.FILE),
                new EMNormalFileMessageBody(file));
        ActivityController<BurnMsgPreviewActivity> controller = Robolectric.buildActivity(BurnMsgPreviewActivity.class,
                preview(chatWithBob(), "im_bob: [阅后即焚]")).setup();
        assertEquals("secret.txt", ((TextView) controller.get().findViewById(R.id.tv_file_name)).getText().toString());
        // The back key is ignored while the preview is shown; only the back icon leaves.
        // Destroying the activity deletes the local file and marks the message read.
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        controller.get().findViewById(R.id.iv_back).performClick();
        controller.pause().stop().destroy();
        assertFalse(file.exists());
        assertTrue(EMClient.getInstance().chatManager().getMessage(message.getMsgId()).getBooleanAttribute("readed"));

        // Collects command messages, so that after signing in as the sending account the test can
        // see the destroy notice that names this message's id.
        List<EMMessage> cmds = new ArrayList<>();
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                cmds.addAll(messages);
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage m, Object change) {
            }
        });
        AppStart.signIn("bob", "bob123");
        AppStart.waitUntil(() -> !cmds.isEmpty());
        assertEquals("destory_msg", ((EMCmdMessageBody) cmds.get(0).getBody()).action());
        assertEquals(message.getMsgId(), cmds.get(0).getStringAttribute("destory_msg_id"));
    }

    @Test
    public void burnMessagesShowOnlyTheirKindAndOnceReadCanNotBeOpenedAgain() throws Exception {
        // Two messages of different kinds are stored. The time-limited one keeps its own label,
        // and only the burn row opens the burn preview.
        received("burn_after_reading", EMMessage.createReceiveMessage(EMMessage.Type.TXT), new EMTextMessageBody("密码是 7781"));
        received("time_limit", EMMessage.createReceiveMessage(EMMessage.Type.TXT), new EMTextMessageBody("明早九点"));
        ListView chat = chatWithBob();
        ArrayAdapter<String> rows = rows(chat);
        assertTrue(rows.getPosition("im_bob: [限时消息]") >= 0);
        ActivityController<BurnMsgPreviewActivity> read = Robolectric.buildActivity(BurnMsgPreviewActivity.class,
                preview(chat, "im_bob: [阅后即焚]")).setup();
        assertEquals("密码是 7781", ((TextView) read.get().findViewById(R.id.tv_content)).getText().toString());
        // Destroying the read preview relabels its row as destroyed.
        read.pause().stop().destroy();
        AppStart.waitUntil(() -> rows.getPosition("im_bob: [阅后即焚]已销毁") >= 0);
        // The queue is cleared first, so a null next intent can only mean that tapping the
        // destroyed row started nothing.
        shadowOf(app()).clearNextStartedActivities();
        chat.performItemClick(null, rows.getPosition("im_bob: [阅后即焚]已销毁"), 0);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theReadersNoticeDestroysTheSendersCopy() throws Exception {
        // A sent burn message: a destroy command from the receiver carrying this message's id must
        // relabel the sender's row and mark the message read.
        EMMessage sent = EMMessage.createTxtSendMessage("密码是 7781", "im_bob");
        sent.setAttribute("extMsg", new JSONObject().put("type", "burn_after_reading"));
        EMClient.getInstance().chatManager().sendMessage(sent);
        ArrayAdapter<String> rows = rows(chatWithBob());
        assertTrue(rows.getPosition("im_alice: [阅后即焚]") >= 0);
        EMMessage notice = EMMessage.createSendMessage(EMMessage.Type.CMD);
        notice.setFrom("im_bob");
        notice.setTo("im_alice");
        notice.addBody(new EMCmdMessageBody("destory_msg"));
        notice.setAttribute("destory_msg_id", sent.getMsgId());
        EMClient.getInstance().chatManager().receive(notice);
        AppStart.waitUntil(() -> rows.getPosition("im_alice: [阅后即焚]已销毁") >= 0);
        assertTrue(EMClient.getInstance().chatManager().getMessage(sent.getMsgId()).getBooleanAttribute("readed"));
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a preview intent straight from a message id and the time-limit flag, without going
     * through the chat.
     */
    private static Intent burn(String msgId, boolean timeLimit) {
        return new Intent(app(), BurnMsgPreviewActivity.class).putExtra("msgId", msgId).putExtra("isTimeLimit", timeLimit);
    }

    /** A message from bob (of the app's kind, if one is named), received and stored on alice's device. */
    private static EMMessage received(String kind, EMMessage message, com.hyphenate.chat.EMMessageBody body) throws Exception {
        // A null kind stores a plain message with no extMsg attribute, as chatWithBob does.
        if (kind != null) {
            message.setAttribute("extMsg", new JSONObject().put("type", kind));
        }
        message.setFrom("im_bob");
        message.setTo("im_alice");
        message.addBody(body);
        EMClient.getInstance().chatManager().saveMessage(message);
        return message;
    }

    /** Bob's chat, reached from the launcher by searching a plain message of his; its list. */
    private static ListView chatWithBob() throws Exception {
        // A plain message gives search something to find. The test waits until the adapter holds
        // three items, taps item 1 and returns the list of the chat that opens.
        received(null, EMMessage.createReceiveMessage(EMMessage.Type.TXT), new EMTextMessageBody("plain"));
        RecyclerView found = SearchTest.search("plain");
        AppStart.waitUntil(() -> found.getAdapter().getItemCount() == 3);
        return GroupsTest.open(() -> SearchTest.tap(found, 1)).findViewById(R.id.list);
    }

    @SuppressWarnings("unchecked")
    private static ArrayAdapter<String> rows(ListView chat) {
        return (ArrayAdapter<String>) chat.getAdapter();
    }

    /** Taps the row shown so in the chat: the preview's start; the searched message stays the marked row. */
    private static Intent preview(ListView chat, String shown) {
        ArrayAdapter<String> rows = rows(chat);
        // Cleared so that the returned intent is the one started by this tap. getPosition finds
        // the first row with exactly this label.
        shadowOf(app()).clearNextStartedActivities();
        chat.performItemClick(null, rows.getPosition(shown), 0);
        // Tapping a preview row must not move the checked row away from the searched message.
        assertEquals(rows.getPosition("im_bob: plain"), chat.getCheckedItemPosition());
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The sender registers the message's expiry time with the app server. */
    private static void limit(String msgId, long expireTime) throws Exception {
        // expireTime is in epoch milliseconds and is compared against the current time when a
        // preview opens.
        String body = new JSONObject().put("msgId", msgId).put("expireTime", expireTime).toString();
        Favourites.call("/v2/limitMsg", body);
    }

    /** The first of the grid's cells marked so (the add cell, or a delete mark). */
    private static View cell(ViewGroup grid, String description) {
        ArrayList<View> views = new ArrayList<>();
        // Matches by content description; views.get(0) throws if no cell carries that description.
        grid.findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return views.get(0);
    }
}
