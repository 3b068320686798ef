/*
 * Tests the remind tab's schedules under Robolectric against a local backend: creating, viewing,
 * editing and deleting them, receivers' replies and comments, attachments, repeat rules and the
 * month calendar's marks. Tests prepare data either through the forms or directly through the
 * app's REST client (create, call). They open screens through AppStart and pass activity results
 * back by hand. The dialog helpers pick, chooseFromList and confirmPopup act on the latest dialog
 * shown, so each must follow the click that opens its dialog. The field day is the date that all
 * data and checks use.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gzuliyujiang.wheelpicker.DatimePicker;
import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.CalendarView;
import com.hyphenate.eventbus.MPEventBus;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.events.EventScheduleSelected;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.fragment.RemindFragment;
import com.hyphenate.officeautomation.fragment.ScheduleFragment;
import com.hyphenate.officeautomation.ui.NewScheduleActivity;
import com.hyphenate.officeautomation.ui.ParticipantActivity;
import com.hyphenate.officeautomation.ui.ScheduleDetailsActivity;
import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

import standin.server.BackendServer;
import standin.server.MeetingServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    /** 10:00 tomorrow: later than now, on one day. */
    private final Calendar day = Calendar.getInstance();

    @Before
    public void signIn() throws Exception {
        backend = AppStart.startBackend();
        AppStart.signIn("alice", "alice123");
        // JUnit builds a new instance per test, so this runs afresh each time. Clearing minutes
        // down to milliseconds makes every test start from exactly 10:00:00.000 of the next day.
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void remindTabHoldsSchedulesAndTasksAndCreatesASchedule() throws Exception {
        // Opens the remind tab, checks the labels of its two pages in order, and checks that the
        // add button starts the new-schedule form.
        FragmentActivity main = (FragmentActivity) AppStart.launch();
        AppStart.selectTab(main, R.string.tab_remind);
        View remind = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RemindFragment).findFirst().get().requireView();
        assertEquals(View.VISIBLE, remind.getVisibility());
        TabLayout pages = remind.findViewById(R.id.tablayout);
        assertEquals("日程", pages.getTabAt(0).getText().toString());
        assertEquals("任务", pages.getTabAt(1).getText().toString());
        remind.findViewById(R.id.iv_remind_new).performClick();
        assertEquals(NewScheduleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Matches either a plain text toast or a toast with a custom view whose first TextView,
        // found depth-first, holds the text. && binds tighter than ||, so the whole view check
        // forms the second alternative.
        AppStart.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()) || ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView() != null
                && text.equals(find(ShadowToast.getLatestToast().getView(), TextView.class).getText().toString()));
    }

    /** Starts the activity the screen started last (checking its class) and returns it. */
    private static Activity follow(Activity from, Class<?> type) throws Exception {
        // Takes the next intent the screen started and fails unless that intent targets the
        // expected class.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return AppStart.start(next);
    }

    /** Sets the open date-and-time picker to the time and presses OK. */
    private static void pick(Calendar at) {
        // Relies on the latest dialog being the date-time picker. Its wheel layout's child 0 is
        // the DatePicker and child 1 the TimePicker. Calendar months are 0-based, as
        // DatePicker.updateDate expects.
        DatimePicker picker = (DatimePicker) ShadowDialog.getLatestDialog();
        ViewGroup wheels = picker.getWheelLayout();
        ((DatePicker) wheels.getChildAt(0)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) wheels.getChildAt(1)).setHour(at.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) wheels.getChildAt(1)).setMinute(at.get(Calendar.MINUTE));
        ((ViewGroup) wheels.getParent()).getChildAt(1).performClick();
    }

    /** Taps the item of the open centred list popup. */
    private static void chooseFromList(int position) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The item view at that position is passed along, and the position doubles as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Searches depth-first in pre-order: the view itself is tested first, then each child
        // subtree in order. The first match wins, and null means no view of that type exists.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses the confirm button of the open confirm popup. */
    private static void confirmPopup() {
        // Finds the first Button in the dialog and presses the second child of that button's
        // parent.
        ViewGroup buttons = (ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.Button.class).getParent();
        buttons.getChildAt(1).performClick();
    }

    /** Waits for the screen to finish and returns its result code. */
    private static int result(Activity a) throws InterruptedException {
        // The result code is read only once the screen is finishing, after it has set the code.
        AppStart.waitUntil(a::isFinishing);
        return shadowOf(a).getResultCode();
    }

    /** Creates a schedule through the app's REST client; returns its id. */
    private int create(JSONObject body) throws Exception {
        // The reply's "entity" holds the new schedule, including its id.
        return call(cb -> EMAPIManager.getInstance().newSchedule(body.toString(), cb)).getJSONObject("entity").getInt("id");
    }

    /** The answer of an EMAPIManager call. */
    private static JSONObject call(java.util.function.Consumer<EMDataCallBack<String>> request) throws Exception {
        return new JSONObject(AppStart.reply(request));
    }

    /** The signed-in user's own schedules on the test's day. */
    private JSONArray ownOnDay() throws Exception {
        // Calendar months run from 0 to 11, so one is added for the server. The reply's list holds
        // only schedules that the user created on that day.
        return call(cb -> EMAPIManager.getInstance().getAppointDateSchedules(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH), cb)).getJSONObject("entity").getJSONArray("listOfSelfCreated");
    }

    private JSONObject schedule(String title) throws Exception {
        // One hour from day's start, not all-day, with reminder and repeat codes 0. Callers
        // override fields with put.
        return new JSONObject().put("title", title).put("startTime", day.getTimeInMillis())
                .put("endTime", day.getTimeInMillis() + 3_600_000).put("isAllDay", 0).put("remindType", 0).put("periodicType", 0);
    }

    /** The schedule list of a plain host, showing the test's day. */
    private ScheduleFragment showDay(FragmentActivity host) throws InterruptedException {
        ScheduleFragment fragment = new ScheduleFragment();
        // commitNow creates the fragment's views at once, so the day event posted next finds a
        // list ready to load.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MPEventBus.getDefault().post(new EventScheduleSelected(day.getTimeInMillis()));
        return fragment;
    }

    /**
     * The remind tab's schedule list, from the launcher, showing the test's day (on a phone's height,
     * where the day list shows under the month), its one row's operate button tapped: the details' start.
     */
    private ScheduleFragment remindTab() throws Exception {
        RuntimeEnvironment.setQualifiers("+h800dp");
        FragmentActivity main = (FragmentActivity) AppStart.launch();
        AppStart.selectTab(main, R.string.tab_remind);
        Fragment remind = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RemindFragment).findFirst().get();
        ScheduleFragment tab = (ScheduleFragment) remind.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ScheduleFragment).findFirst().get();
        MPEventBus.getDefault().post(new EventScheduleSelected(day.getTimeInMillis()));
        // Waits for the day's single row. The operate button click starts the details screen for a
        // result on the main activity, which callers take next.
        AppStart.waitUntil(() -> list(tab).getChildCount() == 1);
        list(tab).getChildAt(0).findViewById(R.id.btn_operate).performClick();
        return tab;
    }

    private static RecyclerView list(ScheduleFragment f) {
        return f.getView().findViewById(R.id.recyclerView);
    }

    private static String rowTitle(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString();
    }

    /** The calendar cell of the test's day: its number and, if marked, the count under it. */
    private String cell(ScheduleFragment f, int dayOfMonth) {
        ViewGroup calendar = f.getView().findViewById(R.id.calendarView);
        // Child 0 of the calendar view is skipped; each later child is read as a row of seven day
        // cells.
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < 7; c++) {
                String t = ((TextView) row.getChildAt(c)).getText().toString();
                // A cell reads either the bare day number or the number, a newline and a count, so
                // day 15 with one schedule reads "15\n1". The first matching cell is returned, or
                // null if none matches.
                if (t.equals(String.valueOf(dayOfMonth)) || t.startsWith(dayOfMonth + "\n")) return t;
            }
        }
        return null;
    }

    // ---- tests ---------------------------------------------------------------------------------

    @Test
    public void newScheduleWithParticipantShowsOnItsDayAndInTheMonthMarks() throws Exception {
        Activity form = AppStart.start(new Intent(app, NewScheduleActivity.class));
        type(form, R.id.et_title_job, "周会");
        type(form, R.id.et_description_job, "例会");
        form.findViewById(R.id.tv_start_time).performClick();
        // Picking 10:00 as the start must set the end to half an hour later.
        pick(day);
        assertTrue(text(form, R.id.tv_end_time).endsWith("10:30"));
        form.findViewById(R.id.rl_time_remind).performClick();
        // The third reminder option is chosen, and its label must show on the form.
        chooseFromList(2);
        assertEquals("15分钟前", text(form, R.id.tv_time_remind_job));

        form.findViewById(R.id.rl_contact_job).performClick();
        // The member picker is started as a plain activity. The member with the expected name is
        // checked, and the confirmed result is handed back with RESULT_OK.
        Intent pickIntent = shadowOf(form).getNextStartedActivity();
        Activity picker = AppStart.start(pickIntent);
        ListView members = picker.findViewById(R.id.list_members);
        AppStart.waitUntil(() -> members.getAdapter() != null);
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            if (members.getAdapter().getItem(i).equals("张伟")) members.setItemChecked(i, true);
        }
        picker.findViewById(R.id.tv_confirm).performClick();
        shadowOf(form).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The contact label shows the first chosen name together with the count.
        assertEquals("张伟等1人", text(form, R.id.tv_contact_job));

        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, result(form));

        // A bare FragmentActivity hosts the list, so ScheduleFragment is tested on its own. The
        // new schedule must be the day's only row, and the day's cell must carry a count of one.
        ScheduleFragment list = showDay((FragmentActivity) AppStart.start(new Intent(app, FragmentActivity.class)));
        AppStart.waitUntil(() -> list(list).getChildCount() == 1);
        assertEquals("周会", rowTitle(list(list), 0));
        AppStart.waitUntil(() -> (day.get(Calendar.DAY_OF_MONTH) + "\n1").equals(cell(list, day.get(Calendar.DAY_OF_MONTH))));
    }

    @Test
    public void movingToTheNextMonthAndBackShowsOnlyTheRepliesOfTheMonthAndDayShown() throws Exception {
        // One schedule on the 1st of next month, two on the 1st of the month after.
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The offsets are applied to the 1st of day's month, so each schedule starts at 10:00 on a
        // 1st.
        for (int months : new int[] {1, 2, 2}) {
            Calendar at = (Calendar) first.clone();
            at.add(Calendar.MONTH, months);
            create(schedule("会").put("startTime", at.getTimeInMillis()).put("endTime", at.getTimeInMillis() + 3_600_000));
        }
        // No day event is posted. Scrolling the calendar alone must load each month's marks and
        // its day list.
        ScheduleFragment f = new ScheduleFragment();
        ((FragmentActivity) AppStart.start(new Intent(app, FragmentActivity.class))).getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, f).commitNow();
        CalendarView calendar = f.getView().findViewById(R.id.calendarView);
        calendar.scrollToNext();
        // After one scroll, the 1st shows one mark and the list holds one schedule.
        AppStart.waitUntil(() -> "1\n1".equals(cell(f, 1)) && list(f).getAdapter().getItemCount() == 1);

        // Going forward and straight back leaves the later month's requests in flight while the
        // earlier month is shown again.
        calendar.scrollToNext();
        calendar.scrollToPre();
        // The replies for the month after (two schedules on its 1st) come while next month shows again.
        AppStart.checkAfterEachTask(1000, () -> {
            assertEquals("1\n1", cell(f, 1));
            assertEquals(1, list(f).getAdapter().getItemCount());
        });
    }

    @Test
    public void scheduleOpenedFromTheListIsEditedThenDeleted() throws Exception {
        create(schedule("评审"));
        FragmentActivity host = (FragmentActivity) AppStart.start(new Intent(app, FragmentActivity.class));
        ScheduleFragment list = showDay(host);
        AppStart.waitUntil(() -> list(list).getChildCount() == 1);

        // Opening a row starts the view screen for a result. The title field stays disabled until
        // the update button is pressed.
        list(list).getChildAt(0).performClick();
        Intent viewIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity view = AppStart.start(viewIntent);
        assertEquals("查看日程", text(view, R.id.tv_title));
        assertFalse(view.findViewById(R.id.et_title_job).isEnabled());
        view.findViewById(R.id.btn_update).performClick();
        type(view, R.id.et_title_job, "评审会");
        // Confirm saves and finishes with RESULT_OK. Passing that result to the host makes the
        // list show the new title.
        view.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, result(view));
        shadowOf(host).receiveResult(viewIntent, Activity.RESULT_OK, null);
        AppStart.waitUntil(() -> list(list).getChildCount() == 1 && rowTitle(list(list), 0).equals("评审会"));

        list(list).getChildAt(0).performClick();
        viewIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        view = AppStart.start(viewIntent);
        // Delete asks for confirmation. After the result is passed back, the list must show its
        // empty view and the day's cell must fall back to its bare number.
        view.findViewById(R.id.btn_delete).performClick();
        confirmPopup();
        assertEquals(Activity.RESULT_OK, result(view));
        shadowOf(host).receiveResult(viewIntent, Activity.RESULT_OK, null);
        AppStart.waitUntil(() -> list.getView().findViewById(R.id.ll_no_schedule).getVisibility() == View.VISIBLE);
        AppStart.waitUntil(() -> String.valueOf(day.get(Calendar.DAY_OF_MONTH)).equals(cell(list, day.get(Calendar.DAY_OF_MONTH))));
    }

    @Test
    public void deletingAScheduleBoundToAMeetingDeletesTheMeeting() throws Exception {
        // Reserves a meeting on the meeting server, then creates a schedule bound to it by the
        // binding type and the reservation id.
        MeetingsTest.signIn("alice", "alice123");
        JSONObject meeting = MeetingsTest.reserve("评审会议", day.getTimeInMillis(), day.getTimeInMillis() + 3_600_000);
        create(schedule("评审会议").put("bindDataType", "SQT_MEETING").put("bindData", meeting.getString("reservation_id")));
        FragmentActivity host = (FragmentActivity) AppStart.start(new Intent(app, FragmentActivity.class));
        ScheduleFragment list = showDay(host);
        AppStart.waitUntil(() -> list(list).getChildCount() == 1);
        list(list).getChildAt(0).performClick();
        Activity view = AppStart.start(shadowOf(host).getNextStartedActivityForResult().intent);
        view.findViewById(R.id.btn_delete).performClick();
        confirmPopup();
        assertEquals(Activity.RESULT_OK, result(view));
        String number = meeting.getString("meeting_number");
        // Deleting the schedule must remove the meeting from the meeting server, where it is
        // looked up by its number.
        AppStart.waitUntil(() -> MeetingServer.latest().meetingByNumber(number) == null);
    }

    @Test
    public void receiverAcceptsRefusesAndCommentsCreatorSeesItAndModifies() throws Exception {
        // Reminder code 4 and repeat code 2 with period "1", with user 102 as receiver. The
        // receiver's details must show the matching repeat and reminder labels below.
        int id = create(schedule("发布").put("remindType", 4).put("periodicType", 2)
                .put("periodList", new JSONArray().put("1")).put("userIdList", new JSONArray().put(102)));
        AppStart.signIn("bob", "bob123");
        Activity details = AppStart.start(new Intent(app, ScheduleDetailsActivity.class).putExtra("scheduleId", id));
        AppStart.waitUntil(() -> text(details, R.id.tv_contact_job).equals("张伟等1人"));
        assertEquals("每周重复", text(details, R.id.tv_repeat_rule_content));
        assertEquals("提前一小时提醒", text(details, R.id.tv_time_remind_job));

        details.findViewById(R.id.iv_more).performClick();
        // The more button opens a popup window whose accept entry needs a confirm.
        TextView accept = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_remind_accept);
        assertEquals("接受", accept.getText().toString());
        accept.performClick();
        confirmPopup();
        // Each poll clicks more again and reads the TextView captured above; performClick returns
        // true when a listener is set, so the label check follows. This passes only once that same
        // view shows the accepted label.
        AppStart.waitUntil(() -> details.findViewById(R.id.iv_more).performClick() && accept.getText().toString().equals("已接受"));
        // Refusing works the same way. A comment is then published, and the message list must hold
        // one item.
        TextView refuse = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_remind_refuse);
        refuse.performClick();
        confirmPopup();
        AppStart.waitUntil(() -> details.findViewById(R.id.iv_more).performClick() && refuse.getText().toString().equals("已拒绝"));
        type(details, R.id.et_message_content, "收到");
        details.findViewById(R.id.tv_message_publish).performClick();
        RecyclerView messages = details.findViewById(R.id.rv);
        AppStart.waitUntil(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1);

        // Back as the creator, the receiver's comment must be the only message, and the
        // participant screen must have three tabs, the third for refusals.
        AppStart.signIn("alice", "alice123");
        Activity creator = AppStart.start(new Intent(app, ScheduleDetailsActivity.class).putExtra("scheduleId", id));
        AppStart.waitUntil(() -> text(creator, R.id.tv_contact_job).equals("张伟等1人"));
        RecyclerView creatorMessages = creator.findViewById(R.id.rv);
        AppStart.waitUntil(() -> creatorMessages.getChildCount() == 1);
        assertEquals("收到", ((TextView) creatorMessages.getChildAt(0).findViewById(R.id.tv_message_content)).getText().toString());

        creator.findViewById(R.id.rl_contact_job).performClick();
        Activity people = follow(creator, ParticipantActivity.class);
        TabLayout tabs = people.findViewById(R.id.tabyout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("已拒绝", tabs.getTabAt(2).getText().toString());

        // Modify opens the form filled with the schedule's title, repeat and reminder. Saving a
        // new title finishes it with RESULT_OK.
        creator.findViewById(R.id.iv_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_remind_modify).performClick();
        Activity edit = follow(creator, NewScheduleActivity.class);
        assertEquals("修改日程", text(edit, R.id.tv_title));
        assertEquals("发布", text(edit, R.id.et_title_job));
        assertEquals("每周", text(edit, R.id.tv_repeat_status));
        assertEquals("1小时前", text(edit, R.id.tv_time_remind_job));
        type(edit, R.id.et_title_job, "发布会");
        edit.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, result(edit));

        // For an id 1000 past the created one, the details screen must finish with result code
        // -1000.
        Activity gone = AppStart.start(new Intent(app, ScheduleDetailsActivity.class).putExtra("scheduleId", id + 1000));
        assertEquals(-1000, result(gone));
    }

    @Test
    public void attachmentIsUploadedWithTheScheduleAndDownloadedFromItsDetails() throws Exception {
        Activity form = AppStart.start(new Intent(app, NewScheduleActivity.class));
        type(form, R.id.et_title_job, "资料");
        form.findViewById(R.id.tv_start_time).performClick();
        pick(day);
        // Three candidates: an empty file, one of 10 * 1024 * 1024 + 1 = 10,485,761 bytes (one
        // byte over 10 MB), and a five-byte text file.
        File empty = new File(app.getCacheDir(), "empty.txt");
        assertTrue(empty.createNewFile());
        File big = new File(app.getCacheDir(), "big.bin");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(10 * 1024 * 1024 + 1);
        }
        File notes = new File(app.getCacheDir(), "notes.txt");
        Files.writeString(notes.toPath(), "hello");
        // Each file is fed to the form as the chooser's "paths" result. The empty file and the
        // oversized file must each raise their toast, leaving only the text file in the attachment
        // list.
        for (File file : new File[] {empty, big, notes}) {
            form.findViewById(R.id.iv_add_attached_file).performClick();
            Intent chooser = shadowOf(form).getNextStartedActivity();
            assertEquals(LFilePickerActivity.class.getName(), chooser.getComponent().getClassName());
            ArrayList<String> paths = new ArrayList<>();
            paths.add(file.getPath());
            shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
            if (file == empty) waitForToast(app.getString(R.string.file_zero_send_failed));
            if (file == big) waitForToast("文件不能超过10M");
        }
        ViewGroup files = form.findViewById(R.id.ll_attached_file_list);
        AppStart.waitUntil(() -> files.getChildCount() == 1);
        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, result(form));
        // The server stores the attachment as a JSON string in "attachment1", holding the file
        // name and a non-empty uuid.
        JSONObject attachment = new JSONObject(ownOnDay().getJSONObject(0).getString("attachment1"));
        assertEquals("notes.txt", attachment.getString("name"));
        assertFalse(attachment.getString("uuid").isEmpty());

        // The remind tab's operate button started the details screen for a result on the main
        // activity.
        ScheduleFragment tab = remindTab();
        FragmentActivity main = tab.requireActivity();
        Intent toDetails = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity details = AppStart.start(toDetails);
        ViewGroup list = details.findViewById(R.id.ll_attached_file_list);
        AppStart.waitUntil(() -> list.getChildCount() == 1);
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        // Clicking child 1 of the attachment row starts the download. The details screen records
        // the local path under key 1, and that file must hold the uploaded text.
        AppStart.waitUntil(() -> ((ScheduleDetailsActivity) details).getDownloadFileMap().get(1) != null);
        assertEquals("hello", Files.readString(new File(((ScheduleDetailsActivity) details).getDownloadFileMap().get(1)).toPath()));

        // Deleted there, the schedule leaves the tab's day list.
        details.findViewById(R.id.iv_more).performClick();
        // Delete sits in the more popup. Its RESULT_OK, passed to the main activity, must empty
        // the tab's day list.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_remind_delete).performClick();
        assertEquals(Activity.RESULT_OK, result(details));
        shadowOf(main).receiveResult(toDetails, Activity.RESULT_OK, null);
        AppStart.waitUntil(() -> tab.requireView().findViewById(R.id.ll_no_schedule).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEditInTheDetailsRenamesTheScheduleInTheRemindTabList() throws Exception {
        create(schedule("周会"));
        // remindTab leaves the details screen started for a result on the main activity.
        ScheduleFragment tab = remindTab();
        FragmentActivity main = tab.requireActivity();
        Intent toDetails = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity details = AppStart.start(toDetails);
        AppStart.waitUntil(() -> text(details, R.id.et_title_job).equals("周会"));
        details.findViewById(R.id.iv_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_remind_modify).performClick();
        Intent toEdit = shadowOf(details).getNextStartedActivityForResult().intent;
        Activity edit = AppStart.start(toEdit);
        type(edit, R.id.et_title_job, "周例会");
        edit.findViewById(R.id.tv_confirm).performClick();
        // The edit screen's result is handed to the details screen, which must then show the new
        // title.
        shadowOf(details).receiveResult(toEdit, result(edit), null);
        AppStart.waitUntil(() -> text(details, R.id.et_title_job).equals("周例会"));
        // Going back finishes the details screen. Its result, passed to the main activity, must
        // rename the tab's row.
        details.onBackPressed();
        shadowOf(main).receiveResult(toDetails, result(details), null);
        AppStart.waitUntil(() -> rowTitle(list(tab), 0).equals("周例会"));
    }

    @Test
    public void aScheduleThatCanNotBeSentShowsTheErrorAndStaysOpen() throws Exception {
        Activity form = AppStart.start(new Intent(app, NewScheduleActivity.class));
        type(form, R.id.et_title_job, "晨会");
        form.findViewById(R.id.tv_start_time).performClick();
        pick(day);
        // Stopping the backend makes the save request fail. Resetting toasts first means the wait
        // sees only a toast raised by this save, and the form must stay open.
        backend.stop();
        ShadowToast.reset();
        form.findViewById(R.id.tv_confirm).performClick();
        AppStart.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(form.isFinishing());
    }

    @Test
    public void formChecksTitleAndTimesAndKeepsTheWeeklyRule() throws Exception {
        Activity form = AppStart.start(new Intent(app, NewScheduleActivity.class));
        // Saving with no title is refused with a toast.
        form.findViewById(R.id.tv_confirm).performClick();
        waitForToast("标题不得为空");
        type(form, R.id.et_title_job, "晨会");
        form.findViewById(R.id.tv_start_time).performClick();
        pick(day);
        Calendar before = (Calendar) day.clone();
        // An end one hour before the start is refused with a toast, and the form stays open.
        before.add(Calendar.HOUR_OF_DAY, -1);
        form.findViewById(R.id.tv_end_time).performClick();
        pick(before);
        form.findViewById(R.id.tv_confirm).performClick();
        waitForToast("请选择大于当前的时间");
        assertFalse(form.isFinishing());

        form.findViewById(R.id.rl_repeat).performClick();
        Intent ruleIntent = shadowOf(form).getNextStartedActivity();
        Activity rule = AppStart.start(ruleIntent);
        // A weekly rule with no weekday ticked must not confirm. Ticking Monday and Wednesday lets
        // it finish, and the form then shows the weekly label.
        rule.findViewById(R.id.rl_week).performClick();
        rule.findViewById(R.id.tv_confirm).performClick();
        assertFalse(rule.isFinishing());
        rule.findViewById(R.id.cb_mon).performClick();
        rule.findViewById(R.id.cb_wed).performClick();
        rule.findViewById(R.id.tv_confirm).performClick();
        shadowOf(form).receiveResult(ruleIntent, Activity.RESULT_OK, shadowOf(rule).getResultIntent());
        assertEquals("每周", text(form, R.id.tv_repeat_status));
        form.findViewById(R.id.tv_start_time).performClick();
        pick(day);
        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, result(form));

        // The month query returns one entity per marked day, with dayOfMonth and scheduleCount;
        // the month is again passed as 1 to 12.
        JSONArray marks = call(cb -> EMAPIManager.getInstance().getScheduleByMonth(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, cb))
                .getJSONArray("entities");
        StringBuilder expected = new StringBuilder();
        Calendar d = (Calendar) day.clone();
        // The expected days are every Monday and Wednesday from day to the month's end. For
        // example, if day is Tuesday the 27th of a 30-day month, days 27 to 30 give only "28 ".
        for (; d.get(Calendar.MONTH) == day.get(Calendar.MONTH); d.add(Calendar.DAY_OF_MONTH, 1)) {
            int w = d.get(Calendar.DAY_OF_WEEK);
            if (w == Calendar.MONDAY || w == Calendar.WEDNESDAY) expected.append(d.get(Calendar.DAY_OF_MONTH)).append(' ');
        }
        StringBuilder got = new StringBuilder();
        for (int i = 0; i < marks.length(); i++) {
            assertEquals(1, marks.getJSONObject(i).getInt("scheduleCount"));
            got.append(marks.getJSONObject(i).getInt("dayOfMonth")).append(' ');
        }
        // Both strings list days followed by a space, so the server's entries must come in
        // ascending day order, each with a count of one.
        assertEquals(expected.toString(), got.toString());
    }
}
