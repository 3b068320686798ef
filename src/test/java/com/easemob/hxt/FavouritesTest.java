/*
 * Drives the favourites screens end to end under Robolectric, against a backend started before
 * each test and stopped after it, with a user signed in. Each test seeds favourites through
 * Favourites.collect, then opens the main list, a category screen, the search screen or a detail
 * screen. It checks rows, started intents, toasts, dialogs and the clipboard. The static helpers
 * chain together: list opens the main list, data reads its adapter, row scrolls to a bound row,
 * detail taps a row and starts the detail screen it requests, and tapBody or menuItem act inside
 * that screen. detail stores the followed intent in lastDetail, which later receiveResult calls
 * reuse.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.easeui.player.MediaManager;
import com.hyphenate.easeui.ui.EaseShowBigImageActivity;
import com.hyphenate.easeui.ui.EaseShowNormalFileActivity;
import com.hyphenate.easeui.ui.EaseShowVideoActivity;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.entity.collect.CMessage;
import com.hyphenate.mp.ui.ChatsCollectionActivity;
import com.hyphenate.mp.ui.collect.FavDetailActivity;
import com.hyphenate.mp.ui.collect.FavFilterListActivity;
import com.hyphenate.mp.ui.collect.FavListActivity;
import com.hyphenate.mp.ui.collect.FavSearchUI;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.ui.contact.ContactDetailActivity;
import com.hyphenate.officeautomation.ui.EMBaiduMapActivity;
import com.hyphenate.officeautomation.utils.PreferenceManager;
import com.skydoves.powermenu.PowerMenu;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Milliseconds in one day: 24 * 3600 * 1000 = 86,400,000. The L suffix makes the product a
     * long, so sums with System.currentTimeMillis stay in long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private BackendServer backend;
    /**
     * Written by detail and read by tests that deliver a result back to a list. receiveResult must
     * be given the same intent that was started for result, or the result does not reach the
     * screen as the answer to that request.
     */
    private static Intent lastDetail;

    @Before
    public void signIn() throws Exception {
        // A fresh backend for every test. JUnit runs the @After method even when a test fails, so
        // stop always shuts this instance down before the next test starts its own.
        backend = AppStart.startBackend();
        AppStart.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Collects a one-message text favourite of the given collection type and returns the server's
     * id for it. The message id is derived from the text's hash code, so two calls with the same
     * text reuse one message id. The text is placed inside the JSON as it is, so it must not
     * contain quotes or backslashes.
     */
    static String text(String colType, String text) throws Exception {
        return Favourites.collect(colType, "", Favourites.msg("t" + text.hashCode(), "txt", "im_bob", 1, "\"msg\":\"" + text + "\"")).getString("id");
    }

    /**
     * Each call builds and starts a new FavListActivity through AppStart.start, so every call
     * returns a separate screen that loads on its own.
     */
    static Activity list() throws Exception {
        return AppStart.start(new Intent(RuntimeEnvironment.getApplication(), FavListActivity.class));
    }

    /**
     * Returns the adapter's backing list, not the rows on screen. This list grows as pages arrive,
     * which is why tests wait on its size. The unchecked cast relies on the recycler's adapter
     * being a BaseQuickAdapter of CMessage.
     */
    static List<CMessage> data(Activity screen) {
        RecyclerView rv = screen.findViewById(R.id.recycler_view);
        return ((BaseQuickAdapter<CMessage, ?>) rv.getAdapter()).getData();
    }

    /** The bound row of the i-th favourite (on the main list the header is row 0). */
    static View row(Activity screen, int i) throws Exception {
        RecyclerView rv = screen.findViewById(R.id.recycler_view);
        // FavListActivity puts a header at adapter position 0, so favourite i sits at position i +
        // 1 there and at position i on every other screen. Example: row(list, 0) on the main list
        // reads position 1.
        int at = i + (screen instanceof FavListActivity ? 1 : 0);
        // Scrolling only asks for the position. The view holder exists only after a layout pass,
        // so the code waits for it before reading itemView.
        rv.scrollToPosition(at);
        AppStart.waitUntil(() -> rv.findViewHolderForAdapterPosition(at) != null);
        return rv.findViewHolderForAdapterPosition(at).itemView;
    }

    static String rowText(Activity screen, int i, int id) throws Exception {
        return ((TextView) row(screen, i).findViewById(id)).getText().toString();
    }

    /** Taps the i-th favourite and opens the detail screen it asks for. */
    static Activity detail(Activity screen, int i) throws Exception {
        row(screen, i).performClick();
        // getNextStartedActivityForResult takes the request off the pending queue, so a second
        // call sees the next request, not this one. The intent is also kept in lastDetail for
        // result delivery later.
        Intent intent = lastDetail = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The assertion makes the test fail here if the tap started any screen other than
        // FavDetailActivity.
        assertEquals(FavDetailActivity.class.getName(), intent.getComponent().getClassName());
        return AppStart.start(intent);
    }

    /** Taps the detail screen's body view; returns the screen it starts. */
    static Intent tapBody(Activity detail) {
        ((ViewGroup) detail.findViewById(R.id.content_container)).getChildAt(0).performClick();
        // The body is the first child of content_container. This returns null when the tap starts
        // nothing.
        return shadowOf(detail).getNextStartedActivity();
    }

    static void menuItem(Activity detail, int position) throws Exception {
        // Reads the detail screen's private powerMenu field by reflection. Call this only after
        // something has shown that menu: a long click on the body or a tap on iv_more.
        Field f = FavDetailActivity.class.getDeclaredField("powerMenu");
        f.setAccessible(true);
        ListView items = ((PowerMenu) f.get(detail)).getMenuListView();
        // performItemClick with a null view still runs the list's item-click listener for that
        // position. Position 0 is the first menu entry.
        items.performItemClick(null, position, 0);
    }

    @Test
    public void listShowsPagesAndFetchesUnknownContacts() throws Exception {
        long now = System.currentTimeMillis();
        // Creation times now, now-1, … now-24 ms make m0 the newest and m24 the oldest. This fixes
        // the order in which the rows appear.
        for (int i = 0; i < 25; i++) {
            Favourites.collect("txt", "\"createTime\":" + (now - i), Favourites.msg("m" + i, "txt", "im_bob", now, "\"msg\":\"m" + i + "\""));
        }
        Activity list = list();
        // The first page holds 20 of the 25 favourites.
        AppStart.waitUntil(() -> data(list).size() == 20);
        // The contact behind im_bob is not known locally at first. The list fetches it, and the
        // row's source label changes only after that fetch.
        AppStart.waitUntil(() -> AppHelper.getInstance().getModel().getUserInfo("im_bob") != null);
        assertEquals("m0", rowText(list, 0, R.id.tv_content));
        AppStart.waitUntil(() -> "Bob".equals(((TextView) list.findViewById(R.id.tv_resource)).getText().toString()));
        assertEquals("今天", rowText(list, 0, R.id.tv_time));
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Position getItemCount() - 1 is the load-more footer. Bringing it into view triggers the
        // next page.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);   // the load-more footer comes into view
        // The second page adds the remaining 5, for 25 in all, so m24 sits at index 24.
        AppStart.waitUntil(() -> data(list).size() == 25);
        assertEquals("m24", rowText(list, 24, R.id.tv_content));
    }

    @Test
    public void rowsShowTypeDateAndExpiredFavourites() throws Exception {
        long now = System.currentTimeMillis();
        // This favourite has no messages at all. Its row is expected to show the expired text in
        // red with a strike-through.
        Favourites.collect("txt", "\"createTime\":" + now);                                              // its messages are gone
        Favourites.collect("txt", "\"createTime\":" + (now - DAY), Favourites.msg("a", "txt", "im_bob", 1, "\"msg\":\"hi\""));
        // colExt is a JSON string that itself holds JSON, so its quotes are escaped twice: once
        // for the outer JSON and once for Java. The card row reads realName from it.
        Favourites.collect("card", "\"createTime\":" + (now - 3 * DAY) + ",\"colExt\":\"[{\\\"msgId\\\":\\\"c\\\",\\\"cardUserId\\\":103,"
                + "\\\"realName\\\":\\\"李娜\\\",\\\"avatar\\\":\\\"\\\"}]\"", Favourites.msg("c", "txt", "im_bob", 1, "\"msg\":\"card\""));
        // The replace removes the private chat_type entry that Favourites.msg writes. What remains
        // is only the groupchat type given here, so the row takes its source name from groupInfo
        // key g1.
        Favourites.collect("img", "\"createTime\":1577934000000,\"groupInfo\":[{\"key\":\"g1\",\"name\":\"Team\",\"avatar\":\"\"}]",
                Favourites.msg("i", "img", "g1", 1, "\"url\":\"/v2/mediafiles/x\",\"chat_type\":\"groupchat\"").replace("\"chat_type\":\"chat\",", ""));
        // A creation time of 0 is expected to produce the unknown-time label at row 4.
        Favourites.collect("txt", "\"createTime\":0", Favourites.msg("z", "txt", "im_bob", 1, "\"msg\":\"old\""));
        Activity list = list();
        // Rows are ordered by createTime, newest first: now, now - DAY, now - 3 * DAY, the fixed
        // 2020 instant, then 0. Rows 0 to 4 follow that order.
        AppStart.waitUntil(() -> data(list).size() == 5);
        TextView expired = row(list, 0).findViewById(R.id.tv_content);
        assertEquals("该消息已失效", expired.getText().toString());
        assertEquals(Color.RED, expired.getCurrentTextColor());
        assertTrue((expired.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("昨天", rowText(list, 1, R.id.tv_time));
        assertEquals("李娜", rowText(list, 2, R.id.tv_card_name));
        assertEquals("3天前", rowText(list, 2, R.id.tv_time));
        assertNotNull(row(list, 3).findViewById(R.id.iv_image));
        assertEquals("Team", rowText(list, 3, R.id.tv_resource));
        assertEquals("2020-01-02", rowText(list, 3, R.id.tv_time));
        assertEquals("未知", rowText(list, 4, R.id.tv_time));
    }

    @Test
    public void listReportsServerErrorsAndUnreadableReplies() throws Exception {
        // With the backend stopped, the list request fails and the screen shows its failure toast.
        backend.stop();
        Activity list = list();
        AppStart.waitUntil(() -> "获取收藏失败".equals(ShadowToast.getTextOfLatestToast()));

        // Binding to port 0 lets the system pick a free port. Every path answers 200 with an HTML
        // body, so the reply succeeds at the HTTP level but is not JSON.
        HttpServer junk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        junk.createContext("/", ex -> {
            byte[] b = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        junk.start();
        try {
            // Points the app's server address at the junk server. The next list loads from that
            // server.
            PreferenceManager.getInstance().setFetchConfigIp("127.0.0.1:" + junk.getAddress().getPort());
            Activity second = list();
            // progressDialog is private, so reflection is the only way to check that the screen
            // closed its dialog after the unreadable reply.
            Field f = FavListActivity.class.getDeclaredField("progressDialog");
            f.setAccessible(true);
            android.app.Dialog dialog = (android.app.Dialog) f.get(second);
            AppStart.waitUntil(() -> !dialog.isShowing());
            assertTrue(data(second).isEmpty());
        } finally {
            // stop(0) closes the server at once, without waiting for exchanges still in progress.
            junk.stop(0);
        }
    }

    @Test
    public void categoryButtonsListOneKindEach() throws Exception {
        text("txt", "hello");
        // The link's text is the app server's /config address, so the link row has a real URL to
        // show.
        Favourites.collect("link", "", Favourites.msg("l", "txt", "im_bob", 1, "\"msg\":\"" + MPClient.get().getAppServer() + "/config\""));
        Favourites.collect("img", "", Favourites.msg("i", "img", "im_bob", 1, "\"url\":\"/v2/mediafiles/x\""));
        Favourites.collect("audio", "", Favourites.msg("a", "audio", "im_bob", 1, "\"url\":\"/v2/mediafiles/y\",\"length\":3"));
        Activity list = list();
        AppStart.waitUntil(() -> data(list).size() == 4);
        list.findViewById(R.id.btn_history).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        // btn_history opens the category screen with type txt.
        assertEquals("txt", intent.getStringExtra("type"));
        Activity texts = AppStart.start(intent);
        assertEquals("聊天记录", ((TextView) texts.findViewById(R.id.tv_title)).getText().toString());
        // The txt category lists two rows here: the plain text and the link.
        AppStart.waitUntil(() -> data(texts).size() == 2);
        assertEquals(MPClient.get().getAppServer() + "/config", rowText(texts, 0, R.id.tv_link_title));   // no page title

        list.findViewById(R.id.btn_voice).performClick();
        Activity voices = AppStart.start(shadowOf(list).getNextStartedActivityForResult().intent);
        AppStart.waitUntil(() -> data(voices).size() == 1);
        // The row shows the message's length of 3 as a seconds label.
        assertEquals("3秒", rowText(voices, 0, R.id.tv_duration));
    }

    @Test
    public void detailOpensTheViewerOfEachKind() throws Exception {
        // None of these favourites sets createTime, and the list shows them last-collected first.
        // So the link is row 6 and the two-message chat record is row 0.
        Favourites.collect("link", "", Favourites.msg("l", "txt", "im_bob", 1, "\"msg\":\"www.example.com\""));
        Favourites.collect("card", "\"colExt\":\"[{\\\"msgId\\\":\\\"c\\\",\\\"cardUserId\\\":103,\\\"realName\\\":\\\"李娜\\\",\\\"avatar\\\":\\\"\\\"}]\"",
                Favourites.msg("c", "txt", "im_bob", 2, "\"msg\":\"card\""));
        Favourites.collect("img", "", Favourites.msg("i", "img", "im_bob", 3, "\"url\":\"/v2/mediafiles/pic\""));
        Favourites.collect("loc", "", Favourites.msg("o", "loc", "im_bob", 4, "\"addr\":\"Beijing\",\"lat\":39.9,\"lng\":116.4"));
        Favourites.collect("video", "", Favourites.msg("v", "video", "im_bob", 5, "\"url\":\"/v2/mediafiles/mov\",\"thumb\":\"/v2/mediafiles/th\""));
        Favourites.collect("file", "", Favourites.msg("f", "file", "im_bob", 6, "\"url\":\"/v2/mediafiles/doc\",\"filename\":\"a.pdf\",\"file_length\":2048"));
        // Two messages in one favourite make it a chat record rather than a single message.
        Favourites.collect("txt", "", Favourites.msg("h1", "txt", "im_bob", 7, "\"msg\":\"one\""), Favourites.msg("h2", "txt", "im_bob", 8, "\"msg\":\"two\""));
        Activity list = list();
        AppStart.waitUntil(() -> data(list).size() == 7);
        // Waits until the contact is known so that the detail screens and the record label can
        // show names.
        AppStart.waitUntil(() -> AppHelper.getInstance().getModel().getUserInfo("im_bob") != null);
        String server = MPClient.get().getAppServer();
        Intent view = tapBody(detail(list, 6));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com", view.getDataString());
        view = tapBody(detail(list, 5));
        assertEquals(ContactDetailActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(103, view.getIntExtra("userId", 0));
        view = tapBody(detail(list, 4));
        assertEquals(EaseShowBigImageActivity.class.getName(), view.getComponent().getClassName());
        // The relative media path is joined to the app server address to form remote_url.
        assertEquals(server + "/v2/mediafiles/pic", view.getStringExtra("remote_url"));
        view = tapBody(detail(list, 3));
        assertEquals(EMBaiduMapActivity.class.getName(), view.getComponent().getClassName());
        // The tolerance of 1e-9 allows for floating-point rounding of 39.9 after it passes through
        // JSON and the intent extras.
        assertEquals(39.9, view.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals("Beijing", view.getStringExtra("address"));
        view = tapBody(detail(list, 2));
        assertEquals(EaseShowVideoActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(server + "/v2/mediafiles/mov", view.getStringExtra("remote_url"));
        view = tapBody(detail(list, 1));
        assertEquals(EaseShowNormalFileActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("a.pdf", view.getStringExtra("display_name"));
        Activity record = detail(list, 0);
        assertEquals("[Alice和Bob的聊天记录]", ((TextView) ((ViewGroup) record.findViewById(R.id.content_container)).getChildAt(0)).getText().toString());
        assertEquals(ChatsCollectionActivity.class.getName(), tapBody(record).getComponent().getClassName());
    }

    @Test
    public void detailCopiesTextAndPlaysVoice() throws Exception {
        // A 4-byte temporary file is uploaded through postFile. The url in the reply's entity
        // becomes the audio favourite's url, so the player gets a path the backend serves.
        File clip = File.createTempFile("voice", ".amr");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        String url = new JSONObject(AppStart.reply(cb -> com.hyphenate.officeautomation.emrequest.EMAPIManager.getInstance()
                .postFile(clip, 2, cb))).getJSONObject("entity").getString("url");
        Favourites.collect("audio", "", Favourites.msg("a", "audio", "im_bob", 1, "\"url\":\"" + url + "\",\"length\":75"));
        // Collected after the audio, so this text is row 0 and the audio is row 1.
        text("txt", "copy me");
        Activity list = list();
        AppStart.waitUntil(() -> data(list).size() == 2);
        AppStart.waitUntil(() -> AppHelper.getInstance().getModel().getUserInfo("im_bob") != null);

        Activity text = detail(list, 0);
        assertEquals("来自：Bob", ((TextView) text.findViewById(R.id.tv_resource)).getText().toString());
        ((ViewGroup) text.findViewById(R.id.content_container)).getChildAt(0).performLongClick();
        // Entry 0 of the menu opened by the long click is the copy action.
        menuItem(text, 0);
        ClipboardManager clipboard = (ClipboardManager) text.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        // Any source now reports a 75,000 ms duration to Robolectric's player, so preparing and
        // playing can complete.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(75000, 0));
        Activity voice = detail(list, 1);
        ViewGroup body = voice.findViewById(R.id.content_container);
        // A length of 75 seconds shows as 01:15 (1 minute, 15 seconds).
        assertEquals("01:15", ((TextView) body.findViewById(R.id.tv_duration)).getText().toString());
        tapBody(voice);
        AppStart.waitUntil(() -> MediaManager.getManager().isPlaying());
        // MediaManager.getManager() returns one shared instance. Releasing it ends playback here
        // so the next test does not start with a player still running.
        MediaManager.getManager().release();
    }

    @Test
    public void deleteFromDetailRemovesTheFavourite() throws Exception {
        text("txt", "keep");
        // Collected last, so drop is row 0 and is the favourite the detail screen deletes.
        String gone = text("txt", "drop");
        Activity list = list();
        AppStart.waitUntil(() -> data(list).size() == 2);
        Activity detail = detail(list, 0);
        detail.findViewById(R.id.iv_more).performClick();
        // After iv_more opens the menu, entry 0 is delete. The detail screen finishes and hands
        // the id back in deleteMessageId rather than deleting it itself.
        menuItem(detail, 0);
        assertTrue(detail.isFinishing());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(gone, result.getStringExtra("deleteMessageId"));
        // The list performs the deletion on the server when the result arrives, then removes the
        // row and shows the success toast.
        shadowOf(list).receiveResult(lastDetail, Activity.RESULT_OK, result);
        AppStart.waitUntil(() -> data(list).size() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("keep", data(list).get(0).getMsgs().get(0).getMsg());

        // Delivers the same id again. Because the server no longer has it, the list shows the
        // failure toast.
        shadowOf(list).receiveResult(lastDetail, Activity.RESULT_OK, result);   // already gone on the server
        AppStart.waitUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingRightAfterADeletionReloadsNothing() throws Exception {
        String gone = text("txt", "drop");
        // Uses an ActivityController rather than AppStart.start so the test can drive the list
        // through pause, stop and destroy itself.
        ActivityController<FavListActivity> list = Robolectric.buildActivity(FavListActivity.class).setup();
        AppStart.waitUntil(() -> data(list.get()).size() == 1);
        row(list.get(), 0).performClick();
        Intent detail = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        // This result makes the list send the deletion request.
        shadowOf(list.get()).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("deleteMessageId", gone));
        list.pause().stop().destroy();
        // A real sleep, because the reply arrives on a background thread. Idling the main looper
        // for 2 seconds then runs the callbacks that the reply posted.
        Thread.sleep(1000);   // the server's answer comes in after the list is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The destroyed list must not react to the late reply: no toast, and its dialog is no
        // longer showing.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void categoryScreenHandsDeletionToTheList() throws Exception {
        text("txt", "x");
        Activity texts = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), FavFilterListActivity.class).putExtra("type", "txt"));
        AppStart.waitUntil(() -> data(texts).size() == 1);
        // The id 1 need not exist. The category screen does not delete anything itself; it only
        // passes the id on.
        Intent result = new Intent().putExtra("deleteMessageId", "1");
        Activity detail = detail(texts, 0);
        // On receiving the deletion, the category screen finishes and returns the same id, leaving
        // the deletion to the main list.
        shadowOf(texts).receiveResult(lastDetail, Activity.RESULT_OK, result);
        assertTrue(texts.isFinishing());
        assertEquals("1", shadowOf(texts).getResultIntent().getStringExtra("deleteMessageId"));
        // Started without a type extra, the category screen finishes straight away.
        assertTrue(AppStart.start(new Intent(RuntimeEnvironment.getApplication(), FavFilterListActivity.class)).isFinishing());
    }

    @Test
    public void searchScreenLoadsFavouritesWhenTyping() throws Exception {
        text("txt", "a");
        text("txt", "b");
        Activity list = list();
        AppStart.waitUntil(() -> data(list).size() == 2);
        list.findViewById(R.id.rl_search).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(FavSearchUI.class.getName(), intent.getComponent().getClassName());
        Activity search = AppStart.start(intent);
        ((TextView) search.findViewById(R.id.search)).setText("zzz");
        AppStart.waitUntil(() -> data(search).size() == 2);
        // The clear button shows once the box holds text.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_clear).getVisibility());
    }

    @Test
    public void searchShowsEachFavouriteOnceWhileTypingAndPaging() throws Exception {
        for (int i = 0; i < 25; i++) {
            text("txt", "m" + i);
        }
        Activity search = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), FavSearchUI.class));
        TextView box = search.findViewById(R.id.search);
        // Two edits in quick succession can each start a load. The checks below require that
        // overlapping loads and the next page still leave every favourite listed once.
        box.setText("m");
        box.setText("m2");
        AppStart.waitUntil(() -> data(search).size() == 20);
        RecyclerView rv = search.findViewById(R.id.recycler_view);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Waiting for at least 25, not exactly 25, so that duplicate rows would still be seen. The
        // next two assertions then require 25 distinct ids and 25 rows.
        AppStart.waitUntil(() -> data(search).size() >= 25);
        assertEquals(25, data(search).stream().map(CMessage::getId).distinct().count());
        assertEquals(25, data(search).size());
    }
}
