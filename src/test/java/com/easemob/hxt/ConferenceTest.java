/*
 * Drives the conference screens under Robolectric against a backend that is started before each
 * test and stopped after it. Each test signs in, clicks through the UI and waits for asynchronous
 * replies by running the main looper. It then checks both the visible widgets and the backend's
 * own conference lists, which it fetches through EMAPIManager. The helpers create, join and list
 * call the API directly as whoever is currently signed in, so a test switches users with
 * AppStart.signIn before calling them.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.ui.JoinConferenceActivity;
import com.hyphenate.officeautomation.ui.MyConfDetailActivity;
import com.hyphenate.officeautomation.ui.MyConferenceActivity;
import com.hyphenate.officeautomation.ui.StartConferenceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.server.BackendServer;
import standin.server.ConferenceApi;

@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {

    /**
     * The Robolectric application, used to grant or deny permissions, to read started intents and
     * to resolve string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = AppStart.startBackend();
        AppStart.signIn("alice", "alice123");
        // Granting both permissions lets the start button go past the permission check;
        // startChecksPermissionsNameAndPassword denies CAMERA again to cover that branch.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Checks the condition up to 500 times, running posted main-looper work and sleeping 20 ms
     * between checks, so it gets at least about 10 seconds. Replies delivered from other threads
     * reach views only once the looper runs, which is why it idles. The final assert makes a
     * timeout fail the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void awaitToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void awaitDialogGone() throws InterruptedException {
        // A dialog must already have been shown, because getLatestDialog returns null when none
        // was.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs one EMAPIManager call as the signed-in user; its reply as JSON. */
    private static JsonObject call(Consumer<EMDataCallBack<String>> request) throws Exception {
        // The reply must be a JSON object, or getAsJsonObject throws.
        return JsonParser.parseString(AppStart.reply(request)).getAsJsonObject();
    }

    private static JsonObject create(String name, String password) throws Exception {
        String body = "{\"conferenceName\":\"" + name + "\",\"isVideo\":true,\"conferencePassword\":\"" + password + "\"}";
        // Always creates a video conference and returns the reply's entity, from which tests read
        // conferenceId.
        return call(cb -> EMAPIManager.getInstance().startConference(body, cb)).getAsJsonObject("entity");
    }

    private static void join(String conferenceId, String password) throws Exception {
        String body = "{\"conferenceId\":\"" + conferenceId + "\",\"conferencePassword\":\"" + password + "\"}";
        call(cb -> EMAPIManager.getInstance().joinConference(body, cb));
    }

    private static JsonArray list(int type) throws Exception {
        // Fetches the first page, offset 0 and size 20, of one list type. The tests read type 0 as
        // the conferences the user created and type 1 as those the user joined.
        return call(cb -> EMAPIManager.getInstance().getConferenceList(type, 0, 20, cb)).getAsJsonArray("entities");
    }

    /**
     * Clicks a tile, asserts that the next started intent targets the expected class, then starts
     * that intent so the test holds the live activity.
     */
    private Activity open(Activity from, int tile, Class<?> type) throws Exception {
        from.findViewById(tile).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return AppStart.start(next);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The row's text, or null while the row is not laid out. */
    private static String text(RecyclerView list, int row, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        // findViewHolderForAdapterPosition is null for rows not yet laid out, so callers poll
        // until the row is on screen.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** The main screen showing its conference tab, reached from the launcher. */
    private static Activity hub() throws Exception {
        Activity main = AppStart.launch();
        AppStart.selectTab(main, R.string.tab_conference);
        return main;
    }

    @Test
    public void conferenceTabStartsAConferenceWithPassword() throws Exception {
        Activity hub = hub();
        // On the conference tab the MCU join tile is hidden, and so is the back arrow, which is
        // looked up through the start tile's parent.
        assertEquals(View.GONE, hub.findViewById(R.id.layout_join_mcu_conf).getVisibility());
        assertEquals(View.GONE, ((View) hub.findViewById(R.id.layout_start_conf).getParent()).findViewById(R.id.iv_back).getVisibility());
        Activity start = open(hub, R.id.layout_start_conf, StartConferenceActivity.class);
        type(start, R.id.et_conf_theme, "周会");
        ((RadioButton) start.findViewById(R.id.radio_audio)).setChecked(true);
        ((RadioButton) start.findViewById(R.id.radio_yes)).setChecked(true);
        type(start, R.id.et_setting_pwd, "1234");
        start.findViewById(R.id.btn_start_conf).performClick();
        awaitDialogGone();
        // No toast means neither validation nor the request reported an error.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The freshly created conference is the only one alice owns here, so it is entry 0.
        JsonObject mine = list(0).get(0).getAsJsonObject();
        assertEquals("周会", mine.get("conferenceName").getAsString());
        assertEquals("1234", mine.get("conferencePassword").getAsString());
        assertFalse(mine.get("isVideo").getAsBoolean());
    }

    @Test
    public void startChecksPermissionsNameAndPassword() throws Exception {
        Activity start = AppStart.start(new Intent(app, StartConferenceActivity.class));
        type(start, R.id.et_conf_theme, "周会");
        // With CAMERA denied, the click is expected to request permissions with code 10 and show
        // no progress dialog.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        start.findViewById(R.id.btn_start_conf).performClick();
        assertEquals(10, shadowOf(start).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        type(start, R.id.et_conf_theme, "");
        start.findViewById(R.id.btn_start_conf).performClick();
        awaitToast(app.getString(R.string.conf_theme_not_null));
        type(start, R.id.et_conf_theme, "周会");
        ((RadioButton) start.findViewById(R.id.radio_yes)).setChecked(true);
        start.findViewById(R.id.btn_start_conf).performClick();
        awaitToast(app.getString(R.string.conf_pwd_not_null));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, list(0).size());
    }

    @Test
    public void joinTakesTheRightPasswordOnly() throws Exception {
        // alice creates the conference, then bob tries to join it through the UI.
        String id = create("评审", "1234").get("conferenceId").getAsString();
        AppStart.signIn("bob", "bob123");
        Activity join = open(hub(),
                R.id.layout_join_conf, JoinConferenceActivity.class);
        type(join, R.id.et_conf_id, id);
        type(join, R.id.et_conf_pwd, "4321");
        join.findViewById(R.id.btn_join_conf).performClick();
        awaitToast(app.getString(R.string.join_conference_failed));
        // The wrong password shows join_conference_failed and adds nothing to bob's joined list.
        assertEquals(0, list(1).size());
        type(join, R.id.et_conf_pwd, "1234");
        join.findViewById(R.id.btn_join_conf).performClick();
        awaitDialogGone();
        // The failure toast is still the only one shown, so the successful join added none.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(id, list(1).get(0).getAsJsonObject().get("conferenceId").getAsString());
    }

    @Test
    public void joinChecksIdPasswordAndEndedConference() throws Exception {
        // Checks run in order: an empty id, then an id without a password. The conference is then
        // ended on the backend before the correct password is tried, and the toast for an ended
        // conference is expected.
        String id = create("评审", "1234").get("conferenceId").getAsString();
        Activity join = AppStart.start(new Intent(app, JoinConferenceActivity.class));
        join.findViewById(R.id.btn_join_conf).performClick();
        awaitToast(app.getString(R.string.conf_id_not_null));
        type(join, R.id.et_conf_id, id);
        join.findViewById(R.id.btn_join_conf).performClick();
        awaitToast(app.getString(R.string.please_input_conf_pwd));
        assertNull(ShadowDialog.getLatestDialog());
        ConferenceApi.end(backend, id);
        type(join, R.id.et_conf_pwd, "1234");
        join.findViewById(R.id.btn_join_conf).performClick();
        awaitToast("会议已结束");
    }

    @Test
    public void myConferencesListCreatedAndJoinedByPagesOf20() throws Exception {
        // bob creates one conference that alice joins, then alice creates c1 to c25. Her created
        // list is thus 25 long, one more page than the 20-row page size, and her joined list holds
        // one entry.
        AppStart.signIn("bob", "bob123");
        String bobs = create("bob", "b").get("conferenceId").getAsString();
        AppStart.signIn("alice", "alice123");
        join(bobs, "b");
        for (int i = 1; i <= 25; i++) create("c" + i, "p");
        MyConferenceActivity mine = (MyConferenceActivity) open(hub(),
                R.id.layout_my_conf, MyConferenceActivity.class);
        RecyclerView created = mine.findViewById(R.id.recylerview);
        // The first page holds 20 entries, newest first, so c25 is at row 0.
        waitFor(() -> created.getAdapter().getItemCount() == 20);
        assertEquals("c25", text(created, 0, R.id.tv_conf_name));
        assertEquals("加入会议", text(created, 0, R.id.tv_conf_state));
        // Scrolling to row 19, the last loaded row, is expected to fetch the second page, which
        // brings the count to 25.
        created.smoothScrollToPosition(19);
        waitFor(() -> created.getAdapter().getItemCount() == 25);
        created.smoothScrollToPosition(24);
        // Runs the scroll so that row 24 is laid out before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c1", text(created, 24, R.id.tv_conf_name));
        TabLayout tabs = mine.findViewById(R.id.tab_layout);
        tabs.selectTab(tabs.getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        // The joined list lives in the fragment tagged type1, which exists only after tab 1 has
        // been selected.
        RecyclerView joined = mine.getSupportFragmentManager().findFragmentByTag("type1").getView().findViewById(R.id.recylerview);
        waitFor(() -> joined.getAdapter().getItemCount() == 1);
        assertEquals("bob", text(joined, 0, R.id.tv_conf_name));
        // Switching tabs leaves the created list's 25 loaded entries in place.
        assertEquals(25, created.getAdapter().getItemCount());
    }

    @Test
    public void detailShowsTheConferenceJoinsItAndClosesOnceItEnded() throws Exception {
        // alice creates the conference and bob joins it, so the detail screen is expected to list
        // both as members.
        JsonObject conf = create("评审", "1234");
        AppStart.signIn("bob", "bob123");
        join(conf.get("conferenceId").getAsString(), "1234");
        AppStart.signIn("alice", "alice123");
        MyConferenceActivity mine = (MyConferenceActivity) AppStart.start(new Intent(app, MyConferenceActivity.class));
        RecyclerView list = mine.findViewById(R.id.recylerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click starts the detail for a result; the test starts that intent itself to get
        // the activity.
        Intent intent = shadowOf(mine).getNextStartedActivityForResult().intent;
        Activity detail = AppStart.start(intent);
        RecyclerView rows = detail.findViewById(R.id.recylerview);
        // Details load asynchronously, so the test waits on row 1, the name, before reading the
        // other rows. Those rows are 0 the id, 3 the creator, 5 the state and 6 the members.
        waitFor(() -> "评审".equals(text(rows, 1, R.id.tv_conf_content)));
        assertEquals(conf.get("conferenceId").getAsString(), text(rows, 0, R.id.tv_conf_content));
        assertEquals("王丽", text(rows, 3, R.id.tv_conf_content));
        assertEquals("进行中", text(rows, 5, R.id.tv_conf_content));
        assertEquals("王丽,张伟", text(rows, 6, R.id.tv_conf_content));
        // Joining a running conference closes the progress dialog and keeps the detail open.
        detail.findViewById(R.id.btn_join_conf).performClick();
        awaitDialogGone();
        assertFalse(detail.isFinishing());
        ConferenceApi.end(backend, conf.get("conferenceId").getAsString());
        // Once the conference has ended on the backend, the same button finishes the detail with
        // RESULT_OK instead of joining.
        detail.findViewById(R.id.btn_join_conf).performClick();
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Hands that result to the list screen, which is expected to refresh and show an empty
        // state for the ended row.
        shadowOf(mine).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> "".equals(text(list, 0, R.id.tv_conf_state)));
        Activity ended = AppStart.start(intent);
        // A reopened detail shows the ended state and hides the join button.
        waitFor(() -> "已结束".equals(text(ended.findViewById(R.id.recylerview), 5, R.id.tv_conf_content)));
        assertEquals(View.GONE, ended.findViewById(R.id.btn_join_conf).getVisibility());
    }
}
