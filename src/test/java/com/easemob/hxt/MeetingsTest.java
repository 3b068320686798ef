/*
 * Exercises the meeting screens under Robolectric against BackendServer and MeetingServer: the
 * home meeting tab, the list, the detail screen, the appointment form, the participant list and
 * join by number. Each test starts the backend in start and stops it in stop. Setup data is made
 * directly through FrtcClient.createMeeting in reserve and through EMAPIManager, and results are
 * checked by reading MeetingServer.latest() back. signIn and reserve are package-level statics so
 * MeetingCallTest can reuse them. A test that needs someone else's meeting signs in as the owner,
 * reserves, then signs in again as the viewer.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import com.easemob.sqt.FrtcClient;
import com.google.gson.JsonObject;
import com.hyphenate.easeui.token.TokenManager;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.meeting.AppointmentMeeting;
import com.hyphenate.mp.meeting.JoinMeetingActivity;
import com.hyphenate.mp.meeting.MeetingDetailActivity;
import com.hyphenate.mp.meeting.MeetingListActivity;
import com.hyphenate.mp.meeting.MeetingPartsListActivity;
import com.hyphenate.mp.meeting.entity.MeetingEntity;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.fragment.HomeMeetingFragment;
import com.hyphenate.officeautomation.ui.MainActivity;
import com.kyleduo.switchbutton.SwitchButton;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import frtc.sdk.interfaces.MeetingJoinInfo;
import standin.server.BackendServer;
import standin.server.MeetingServer;

/** The meeting screens against the meeting-server stand-in and the backend (bound schedules). */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

    /**
     * Milliseconds per hour. "now + HOUR" keeps a reservation in the future and "now - HOUR" puts
     * it in the past, which decides which detail buttons show.
     */
    private static final long HOUR = 3_600_000;
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = AppStart.startBackend();
    }

    @After
    public void stop() {
        // @After runs even when a test fails, so the backend is stopped either way.
        backend.stop();
    }

    /** Signs in and reads the server settings as the main screen does. */
    static void signIn(String user, String password) throws Exception {
        AppStart.signIn(user, password);
        // The settings arrive later than this call returns. The wait holds until FrtcClient's host
        // equals the latest MeetingServer's address, so meeting calls made next do not run ahead
        // of the settings.
        AppHelper.getInstance().loadServerConfig();
        AppStart.waitUntil(() -> MeetingServer.latest().address().equals(FrtcClient.getInstance().getServerHost()));
    }

    /** A reservation made through the app's meeting client, as the server answers it. */
    static JSONObject reserve(String name, long start, long end, String... invited) throws Exception {
        // Times are epoch milliseconds as given. The body is sent as a JSON string with the
        // current session token, so a signIn must come first.
        JSONObject body = new JSONObject().put("meeting_type", "reservation").put("meeting_name", name)
                .put("schedule_start_time", start).put("schedule_end_time", end);
        org.json.JSONArray users = new org.json.JSONArray();
        // Each invited id becomes {"user_id": id}. With no ids, an empty invited_users_ext array
        // is still sent.
        for (String id : invited) users.put(new JSONObject().put("user_id", id));
        body.put("invited_users_ext", users);
        // The reply text is parsed as the created meeting. Callers read meeting_number,
        // meeting_password, owner_name, owner_id, reservation_id and the schedule times from it.
        return new JSONObject(AppStart.reply(cb -> FrtcClient.getInstance().createMeeting(TokenManager.getInstance().getSession(),
                body.toString(), cb)));
    }

    /** The list row that the home tab builds from a server entry. */
    private static MeetingEntity entity(JSONObject m) {
        // The opt getters turn a missing field into "" or 0 instead of throwing, so an entry
        // without recurrence_type still builds.
        return new MeetingEntity(m.optString("meeting_number"), m.optString("meeting_name"), m.optString("meeting_type"),
                m.optString("meeting_password"), m.optString("owner_name"), m.optString("owner_id"),
                m.optString("reservation_id"), m.optLong("schedule_start_time"), m.optLong("schedule_end_time"),
                m.optString("recurrence_type"));
    }

    private static ActivityController<MeetingDetailActivity> detail(JSONObject m) throws Exception {
        // The entity travels as the "item" extra, the same key that the list and the meeting tab
        // put on the intents they start.
        ActivityController<MeetingDetailActivity> c = Robolectric.buildActivity(MeetingDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class).putExtra("item", entity(m))).setup();
        TextView parts = c.get().findViewById(R.id.tv_meeting_parts);
        // The participant label starts empty and is filled later. Waiting for any text means the
        // detail has loaded before the tests check its buttons or counts.
        AppStart.waitUntil(() -> parts.getText().length() > 0);
        return c;
    }

    private static boolean shown(Activity a, int id) {
        // Only VISIBLE counts, so GONE and INVISIBLE both read as hidden. An id missing from the
        // layout throws a NullPointerException here.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void waitForToast(String start) throws Exception {
        // Matches by prefix. The null check covers the time before any toast has been shown.
        AppStart.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(start));
    }

    /** Presses OK on the popup or picker the last click opened. */
    private static void confirm() {
        // Searches the latest dialog's whole decor view, so the helper works for the app's popups
        // and for the platform time picker alike.
        ViewGroup popup = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> buttons = new ArrayList<>();
        // The search text is the framework's localized OK string. findViewsWithText takes an
        // ArrayList, hence the double cast of the same list.
        popup.findViewsWithText((ArrayList<View>) (List<?>) buttons, RuntimeEnvironment.getApplication().getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        // The first match is pressed. A dialog without an OK button throws
        // IndexOutOfBoundsException here.
        buttons.get(0).performClick();
    }

    private static int rows(RecyclerView list) {
        // If position 0 has view type 0, the full item count is returned. Any other type at
        // position 0 yields 0, so a list whose first item has another view type reads as empty.
        return list.getAdapter().getItemViewType(0) == 0 ? list.getAdapter().getItemCount() : 0;
    }

    @Test
    public void scheduleFromTheMeetingTabAndFindItInTheList() throws Exception {
        AppStart.signIn("alice", "alice123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The finally block destroys MainActivity even when an assertion fails.
        try {
            scheduleFromTheMeetingTab(controller.get());
        } finally {
            controller.destroy();
        }
    }

    private void scheduleFromTheMeetingTab(Activity main) throws Exception {
        // MainActivity loads the server settings on its own, so this repeats signIn's wait for the
        // meeting host instead of calling loadServerConfig again.
        AppStart.waitUntil(() -> MeetingServer.latest().address().equals(FrtcClient.getInstance().getServerHost()));
        AppStart.selectTab(main, R.string.tab_meeting);
        // get() throws if no HomeMeetingFragment is attached, and requireView throws if the
        // fragment has no view yet.
        View tab = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeMeetingFragment).findFirst().get().requireView();
        assertEquals(View.VISIBLE, tab.getVisibility());
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // The tab must start with no rows, so the later count of 1 is the meeting made here.
        assertEquals(0, rows(list));

        tab.findViewById(R.id.ll_meeting_create).performClick();
        // The create button starts AppointmentMeeting for a result. AppStart.start launches that
        // same intent, so the form sees what the tab passed.
        Intent create = shadowOf(main).getNextStartedActivityForResult().intent;
        AppointmentMeeting appoint = (AppointmentMeeting) AppStart.start(create);
        ((EditText) appoint.findViewById(R.id.et_title)).setText("Weekly");
        ((SwitchButton) appoint.findViewById(R.id.sb_mute)).setChecked(true);
        // the picker has loaded the company's users and bob is picked
        AppHelper.getInstance().getModel().saveUsersList(List.of(MPUserEntity.create(new JSONObject(backend.publicUser(102).toString()))));
        appoint.findViewById(R.id.rl_parts).performClick();
        Intent picker = shadowOf(appoint).getNextStartedActivityForResult().intent;
        ArrayList<Integer> bob = new ArrayList<>(List.of(102));
        // The picker itself is not run. Its result is delivered directly with uid 102 in
        // "pickedUidList", matching the user saved just above, and the form then shows the count
        // as "1人".
        shadowOf(appoint).receiveResult(picker, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("pickedUidList", bob));
        assertEquals("1人", ((TextView) appoint.findViewById(R.id.tv_meeting_parts)).getText().toString());
        appoint.findViewById(R.id.btn_create_meeting).performClick();
        waitForToast("会议创建成功！"); // with its bound schedule

        tab.findViewById(R.id.iv_refresh).performClick();
        // The list changes only after the refresh reloads it, so the count is waited for.
        AppStart.waitUntil(() -> rows(list) == 1);
        // BaseQuickAdapter's getItem returns the MeetingEntity behind the row.
        MeetingEntity row = (MeetingEntity) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0);
        assertEquals("Weekly", row.getMeetingName());
        JsonObject stored = MeetingServer.latest().meetingByNumber(row.getMeetingNumber());
        // The mute switch is stored as "ENABLE" and uid 102 as user id "im_bob". Only the title,
        // mute and participants were set, so the meeting keeps the form's default length of 30
        // minutes, which is 1,800,000 ms between start and end.
        assertEquals("ENABLE", stored.get("mute_upon_entry").getAsString());
        assertEquals("im_bob", stored.getAsJsonArray("invited_users_details").get(0).getAsJsonObject().get("user_id").getAsString());
        assertEquals(30 * 60_000, stored.get("schedule_end_time").getAsLong() - stored.get("schedule_start_time").getAsLong());

        // Row views are laid out after the adapter count changes, so the click waits for a child
        // view.
        AppStart.waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        // The row click starts MeetingDetailActivity for a result, with the row's entity as
        // "item".
        assertEquals(row.getReservationId(), ((MeetingEntity) detail.getParcelableExtra("item")).getReservationId());
    }

    @Test
    public void listIsNewestFirstAndOpensDetailAndParticipants() throws Exception {
        signIn("bob", "bob123");
        long now = System.currentTimeMillis();
        // bob makes both reservations and invites alice to each, so the list alice sees holds
        // exactly these two. "Later" is both created last and starts last, so it coming first fits
        // either newest-created or latest-start ordering.
        reserve("Earlier", now + HOUR, now + 2 * HOUR, "im_alice");
        JSONObject later = reserve("Later", now + 3 * HOUR, now + 4 * HOUR, "im_alice", "im_carol");
        signIn("alice", "alice123");
        MeetingListActivity screen = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        AppStart.waitUntil(() -> rows(list) == 2);
        AppStart.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Later", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(later.getString("reservation_id"), ((MeetingEntity) next.getParcelableExtra("item")).getReservationId());

        // Opening the detail directly from the server reply gives the same reservation that the
        // row click would open.
        MeetingDetailActivity detail = detail(later).get();
        // Three people means the owner plus the two invited users. The participant screen lists
        // the owner first.
        AppStart.waitUntil(() -> "3人".equals(((TextView) detail.findViewById(R.id.tv_meeting_parts)).getText().toString()));
        detail.findViewById(R.id.rl_parts).performClick();
        RecyclerView parts = ((MeetingPartsListActivity) AppStart.start(shadowOf(detail).getNextStartedActivity())).findViewById(R.id.recycler_view);
        assertEquals(3, parts.getAdapter().getItemCount());
        AppStart.waitUntil(() -> parts.getChildCount() == 3);
        assertEquals(later.getString("owner_name"), ((TextView) parts.getChildAt(0).findViewById(R.id.tv_nick)).getText().toString());
    }

    @Test
    public void updateBeforeStart() throws Exception {
        signIn("alice", "alice123");
        long now = System.currentTimeMillis();
        JSONObject m = reserve("Draft", now + HOUR, now + 2 * HOUR);
        String reservation = m.getString("reservation_id");
        // A schedule bound to the reservation, with bindDataType "SQT_MEETING", bindData set to
        // the reservation id, and the same title and times, so the update can change both the
        // meeting and the schedule.
        String bound = new JSONObject().put("title", "Draft").put("startTime", now + HOUR).put("endTime", now + 2 * HOUR)
                .put("isAllDay", 0).put("remindType", 0).put("periodicType", 0)
                .put("bindDataType", "SQT_MEETING").put("bindData", reservation).toString();
        AppStart.reply(cb -> EMAPIManager.getInstance().newSchedule(bound, cb));
        MeetingDetailActivity detail = detail(m).get();
        // For the owner before the start, update and cancel show and delete is hidden.
        assertTrue(shown(detail, R.id.btn_update_meeting) && shown(detail, R.id.btn_cancel_meeting));
        assertFalse(shown(detail, R.id.btn_delete_meeting));

        detail.findViewById(R.id.btn_update_meeting).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        AppointmentMeeting appoint = (AppointmentMeeting) AppStart.start(edit);
        // The form reopens with the stored one-hour span, shown as "1小时 0分钟".
        assertEquals("1小时 0分钟", ((TextView) appoint.findViewById(R.id.tv_duration)).getText().toString());
        ((EditText) appoint.findViewById(R.id.et_title)).setText("Final");
        appoint.findViewById(R.id.btn_create_meeting).performClick();
        waitForToast("修改会议成功！"); // with its bound schedule
        // Only the title changed. The server's meeting name and the bound schedule's title become
        // "Final", while the start time stays as reserved.
        JsonObject stored = MeetingServer.latest().meetingByNumber(m.getString("meeting_number"));
        assertEquals("Final", stored.get("meeting_name").getAsString());
        assertEquals("Final", new JSONObject(AppStart.reply(cb -> EMAPIManager.getInstance().getBindSchedule(reservation, cb)))
                .getJSONArray("entities").getJSONObject(0).getString("title"));
        assertEquals(m.getLong("schedule_start_time"), stored.get("schedule_start_time").getAsLong());
    }

    @Test
    public void cancelBeforeStartAndDeleteAfterEnd() throws Exception {
        signIn("alice", "alice123");
        long now = System.currentTimeMillis();
        JSONObject coming = reserve("Coming", now + HOUR, now + 2 * HOUR);
        // A meeting reserved wholly in the past, from 2 hours ago to 1 hour ago, is accepted and
        // serves the after-end case.
        JSONObject past = reserve("Past", now - 2 * HOUR, now - HOUR);

        MeetingDetailActivity detail = detail(coming).get();
        detail.findViewById(R.id.btn_cancel_meeting).performClick();
        // Cancel asks for confirmation first. The meeting leaves the server only after OK is
        // pressed.
        confirm();
        String comingNumber = coming.getString("meeting_number");
        AppStart.waitUntil(() -> MeetingServer.latest().meetingByNumber(comingNumber) == null);
        waitForToast("取消会议成功");

        detail = detail(past).get();
        // Once the meeting has ended, update and cancel are hidden and delete is offered instead,
        // again behind a confirmation.
        assertFalse(shown(detail, R.id.btn_update_meeting) || shown(detail, R.id.btn_cancel_meeting));
        detail.findViewById(R.id.btn_delete_meeting).performClick();
        confirm();
        String pastNumber = past.getString("meeting_number");
        AppStart.waitUntil(() -> MeetingServer.latest().meetingByNumber(pastNumber) == null);
        waitForToast("删除会议");
    }

    @Test
    public void cancellingTheLastMeetingEmptiesTheList() throws Exception {
        signIn("alice", "alice123");
        long now = System.currentTimeMillis();
        reserve("Only", now + HOUR, now + 2 * HOUR);
        MeetingListActivity screen = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        AppStart.waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        MeetingDetailActivity detail = (MeetingDetailActivity) AppStart.start(open);
        detail.findViewById(R.id.btn_cancel_meeting).performClick();
        confirm();
        // The detail finishes after cancelling. Robolectric does not deliver the detail's result
        // to the list by itself, so the result code is handed over with receiveResult, and the
        // list then reloads to no rows.
        AppStart.waitUntil(detail::isFinishing);
        shadowOf(screen).receiveResult(open, shadowOf(detail).getResultCode(), null);
        AppStart.waitUntil(() -> rows(list) == 0);
    }

    @Test
    public void detailCopiesNumberPasswordAndInvitation() throws Exception {
        signIn("alice", "alice123");
        long now = System.currentTimeMillis();
        JSONObject m = reserve("Review", now + HOUR, now + 2 * HOUR);
        MeetingDetailActivity detail = detail(m).get();
        // Each copy button replaces the primary clip, so each assertion reads the newest clip.
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);

        detail.findViewById(R.id.iv_copy_number).performClick();
        assertEquals(m.getString("meeting_number"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        detail.findViewById(R.id.iv_copy_pwd).performClick();
        assertEquals(m.getString("meeting_password"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        detail.findViewById(R.id.btn_copy_meeting).performClick();
        String invitation = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The invitation opens with the owner's display name and the meeting title, and has the
        // number and password lines separated by a newline.
        assertTrue(invitation, invitation.startsWith("王丽 邀请你参加会议\n会议主题：Review\n"));
        assertTrue(invitation, invitation.contains("会议号: " + m.getString("meeting_number") + "\n会议密码: " + m.getString("meeting_password")));
    }

    @Test
    public void onlyTheOwnerMayChangeAMeeting() throws Exception {
        signIn("bob", "bob123");
        long now = System.currentTimeMillis();
        // bob owns this meeting and invites alice. Viewed by alice, join is shown, while update,
        // cancel and delete are all hidden.
        JSONObject m = reserve("Bob's", now + HOUR, now + 2 * HOUR, "im_alice");
        signIn("alice", "alice123");
        MeetingDetailActivity detail = detail(m).get();
        assertTrue(shown(detail, R.id.btn_join_meeting));
        assertFalse(shown(detail, R.id.btn_update_meeting) || shown(detail, R.id.btn_cancel_meeting) || shown(detail, R.id.btn_delete_meeting));
    }

    @Test
    public void joinByNumberHandsTheMeetingToTheSdk() throws Exception {
        signIn("alice", "alice123");
        JoinMeetingActivity join = Robolectric.buildActivity(JoinMeetingActivity.class).setup().get();
        MeetingJoinInfo before = FrtcClient.getInstance().getCurrentMeetingInfo();
        // With both fields empty, the join is refused with a toast, and the client's current
        // meeting info stays the very same object.
        join.findViewById(R.id.btn_join_meeting).performClick();
        waitForToast("会议号不能为空！");
        assertSame(before, FrtcClient.getInstance().getCurrentMeetingInfo());

        ((EditText) join.findViewById(R.id.et_meeting_num)).setText("123456789");
        ((EditText) join.findViewById(R.id.et_meeting_pwd)).setText("654321");
        ((SwitchButton) join.findViewById(R.id.sb_open_mic)).setChecked(false);
        // With the mic switch off, isMuteAudio is true while video stays unmuted. The display name
        // comes from the signed-in profile and the server from the latest MeetingServer.
        join.findViewById(R.id.btn_join_meeting).performClick();
        MeetingJoinInfo info = FrtcClient.getInstance().getCurrentMeetingInfo();
        assertNotNull(info);
        assertEquals("123456789", info.getMeetingNumber());
        assertEquals("654321", info.getMeetingPwd());
        assertEquals("王丽", info.getDisplayName());
        assertTrue(info.isMuteAudio());
        assertFalse(info.isMuteVideo());
        assertEquals(MeetingServer.latest().address(), info.getServer());
        // Leaves the meeting so the client does not keep holding it after the test.
        FrtcClient.getInstance().leaveMeeting();
    }

    @Test
    public void startTooSoonAndDurationTooShort() throws Exception {
        signIn("alice", "alice123");
        AppointmentMeeting appoint = Robolectric.buildActivity(AppointmentMeeting.class).setup().get();
        TextView start = appoint.findViewById(R.id.tv_start_time);
        String before = start.getText().toString();
        // Choosing 00:00 in the start picker gives a time earlier than now. The form shows a toast
        // and keeps its previous start text.
        appoint.findViewById(R.id.rl_start_time).performClick();
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        android.widget.TimePicker time = find(picker, android.widget.TimePicker.class);
        time.setHour(0);
        time.setMinute(0);
        confirm();
        waitForToast("会议开始时间不能小于当前时间！");
        assertEquals(before, start.getText().toString());

        appoint.findViewById(R.id.rl_duration).performClick();
        ViewGroup wheels = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(wheels, NumberPicker.class, pickers);
        // The duration dialog holds two wheels, found in view order. With the first set to 0 and
        // the second to 1, the form shows "15分钟".
        pickers.get(0).setValue(0);
        pickers.get(1).setValue(1);
        confirm();
        assertEquals("15分钟", ((TextView) appoint.findViewById(R.id.tv_duration)).getText().toString());
    }

    /**
     * Returns the first match in depth-first, parent-before-child order. No match throws
     * IndexOutOfBoundsException.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found.get(0);
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // The root itself is checked before its children, and matches are appended in that
        // pre-order.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }
}
