/*
 * Drives the app's task screens under Robolectric against a backend that is started before each
 * test and stopped after it. Each test signs in as a fixture account, seeds tasks through
 * EMAPIManager's REST calls (call, newTask, details), then works the UI and checks both the views
 * and what the server reports. The screens it works are the remind tab's task page, a bare
 * TaskFragment, the new-task form, and the details and modify screens. Replies arrive
 * asynchronously, so every wait on the UI goes through await, which idles the main looper between
 * polls, and click idles it so posted work runs before the next step. Robolectric does not run
 * activities started for a result, so the tests start them themselves and feed the result back
 * with receiveResult.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.fragment.RemindFragment;
import com.hyphenate.officeautomation.fragment.TaskFragment;
import com.hyphenate.officeautomation.ui.NewTaskActivity;
import com.hyphenate.officeautomation.ui.TaskDetailsActivity;
import com.hyphenate.officeautomation.ui.group.GroupAddMemberActivity;
import com.hyphenate.officeautomation.widget.CustomPopup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * One day in milliseconds (86,400,000), used for deadlines offset from the current time; for
     * example, now + 3 * DAY is three days ahead.
     */
    private static final long DAY = 24 * 3600_000L;
    /**
     * The user ids the tests use for the accounts that sign in as alice, bob and carol; they go
     * into receiver and cc lists and are compared with userId fields in task details.
     */
    private static final int ALICE = 101, BOB = 102, CAROL = 103;

    /**
     * The shadow of this application records started activities and popup windows, which the tests
     * read back instead of letting the screens run.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        // The server is started before every test and stopped in stop(), so each test runs against
        // its own server instance.
        backend = AppStart.startBackend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 seconds), idling the main looper before each
     * read so callbacks posted by replies run. It returns the first value that is neither null nor
     * Boolean.FALSE, so a Supplier<Boolean> waits for true and a Supplier<String> waits for any
     * non-null string. If time runs out it throws AssertionError.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            // Boolean.FALSE.equals is false for any non-Boolean value, so every non-null
            // non-Boolean value counts as ready.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Calls an EMAPIManager method and returns its reply (fails on an error reply). */
    private static JSONObject call(BiConsumer<EMAPIManager, EMDataCallBack<String>> request) throws Exception {
        // AppStart.reply receives a function that issues the request on the shared EMAPIManager
        // instance with the callback it supplies; the reply text is then parsed as a JSON object.
        return new JSONObject(AppStart.reply(cb -> request.accept(EMAPIManager.getInstance(), cb)));
    }

    /** The signed-in user creates a task through the app's REST client; returns its id. */
    private static int newTask(String title, long deadTime, int[] receivers, int... cc) throws Exception {
        // The description is always "d"; when no cc ids are given, ccUserIdList is an empty array.
        // The new id is read from the reply's entity.id.
        JSONObject body = new JSONObject().put("title", title).put("description", "d").put("deadTime", deadTime)
                .put("receiverUserIdList", new JSONArray(receivers)).put("ccUserIdList", new JSONArray(cc));
        return call((api, cb) -> api.newTask(body.toString(), cb)).getJSONObject("entity").getInt("id");
    }

    private static JSONObject details(int taskId) throws Exception {
        // Tests read the task, taskReceiverList, taskCcList and taskLogList members of this
        // entity.
        return call((api, cb) -> api.getTaskDetails(taskId, cb)).getJSONObject("entity");
    }

    private static void click(View v) {
        // Idling after the click runs handlers posted by it before the test continues; it does not
        // wait for network replies, which is what await is for.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> titles(RecyclerView list) {
        // RecyclerView creates child views only after measure and layout, so the list is laid out
        // at 1000x4000 on every call; the tall height lets all rows of these short lists be bound.
        // Titles come back in display order, and only rows that exist as children are read.
        list.measure(1000, 4000);
        list.layout(0, 0, 1000, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_task_title)).getText().toString());
        }
        return out;
    }

    private Activity startActivity(Intent intent) throws Exception {
        return AppStart.start(intent);
    }

    /** Fills the member picker that the screen started and hands its result back. */
    private void pick(Activity from, String... names) throws Exception {
        // The screen's click must already have started the picker, since this takes the next
        // recorded start. The picker is started by hand, its list adapter is awaited, the named
        // rows are checked, the picker is confirmed, and its result code and intent are delivered
        // to from under the intent that started it.
        Intent started = await(() -> shadowOf(app).getNextStartedActivity());
        Activity picker = startActivity(started);
        ListView list = picker.findViewById(R.id.list_members);
        await(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getCount(); i++) {
            // Every row is set, so a row checked by default is cleared unless its item equals one
            // of the given names.
            list.setItemChecked(i, List.of(names).contains((String) list.getItemAtPosition(i)));
        }
        click(picker.findViewById(R.id.tv_confirm));
        // Robolectric does not route a result back on its own; receiveResult hands the picker's
        // result to the screen that started it.
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The main screen's remind tab, showing its 任务 page. */
    private static Fragment remindTasks(Activity main) {
        // Selects the remind tab, finds the RemindFragment among main's fragments, and selects tab
        // index 1 of its TabLayout.
        AppStart.selectTab(main, R.string.tab_remind);
        // findFirst().get() throws NoSuchElementException when no RemindFragment is attached.
        Fragment remind = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RemindFragment).findFirst().get();
        ((TabLayout) remind.requireView().findViewById(R.id.tablayout)).getTabAt(1).select();
        return remind;
    }

    private static Fragment tasksOf(Fragment remind) {
        // The TaskFragment lives in the remind fragment's child fragment manager, not in the
        // activity's.
        return remind.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof TaskFragment).findFirst().get();
    }

    @Test
    public void newTaskFromTheRemindTabIsListedAsCreatedAndRefusesPastDeadline() throws Exception {
        AppStart.signIn("alice", "alice123");
        Activity main = AppStart.launch();
        Fragment remind = remindTasks(main);
        Fragment tasks = tasksOf(remind);
        // The status control opens a popup menu; choosing tv_my switches the list to tasks the
        // signed-in user created, which the last step relies on.
        click(tasks.requireView().findViewById(R.id.tv_task_status));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_my));
        // The new button starts NewTaskActivity for a result; the shadow records the intent, and
        // the test starts that activity itself.
        click(remind.requireView().findViewById(R.id.iv_remind_new));
        Intent form = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NewTaskActivity.class.getName(), form.getComponent().getClassName());
        Activity screen = startActivity(form);
        ((EditText) screen.findViewById(R.id.et_title_job)).setText("周报");
        ((EditText) screen.findViewById(R.id.et_description_job)).setText("写周报");
        click(screen.findViewById(R.id.rl_contact_job));
        // peekNextStartedActivity does not consume the recorded start, so pick can still take it
        // with getNextStartedActivity.
        assertEquals(GroupAddMemberActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        pick(screen, "张伟");
        // The contact line shows the picked receiver's name followed by 等1人, the receiver count.
        assertEquals("张伟等1人", ((TextView) screen.findViewById(R.id.tv_contact_job)).getText().toString());
        click(screen.findViewById(R.id.rl_contact_carbon_copy));
        pick(screen, "李娜");

        // The deadline starts at the current minute, which the server refuses.
        click(screen.findViewById(R.id.tv_confirm));
        await(() -> "请选择大于当前的时间".equals(ShadowToast.getTextOfLatestToast()));

        // Deadline: the popup's calendar reports the 1st of a later month, then time, then confirm.
        click(screen.findViewById(R.id.rl_deadline));
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.tv_datepicker_confirm);
        // The walk goes up from the dialog's confirm button to the enclosing CustomPopup, whose
        // calendar callback is fed directly. If no CustomPopup encloses it, the walk reaches a
        // non-View parent and the cast fails.
        View v = confirm;
        while (!(v instanceof CustomPopup)) v = (View) v.getParent();
        java.util.Calendar later = java.util.Calendar.getInstance();
        later.add(java.util.Calendar.MONTH, 1);
        // The calendar library's months run 1 to 12 while java.util.Calendar's run 0 to 11, hence
        // the +1; for example, java month 0 becomes month 1.
        com.haibin.calendarview.Calendar day = new com.haibin.calendarview.Calendar();
        day.setYear(later.get(java.util.Calendar.YEAR));
        day.setMonth(later.get(java.util.Calendar.MONTH) + 1);
        day.setDay(1);
        ((CustomPopup) v).onCalendarSelect(day, true);
        click(confirm);
        click(confirm);
        String deadline = ((TextView) screen.findViewById(R.id.tv_deadline)).getText().toString();
        // The deadline text starts with the year, the two-digit month and "01", then a space; a
        // later month of 3 in year Y gives "Y.03.01 ".
        assertTrue(deadline, deadline.startsWith(String.format("%d.%02d.01 ", day.getYear(), day.getMonth())));

        click(screen.findViewById(R.id.tv_confirm));
        // isFinishing turns true only once the form finishes after the server accepts the task;
        // until then await sees false and keeps polling.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Page 0 of the created list; entities[0] is taken as the new task because the signed-in
        // user created no other task in this test.
        JSONObject task = call((api, cb) -> api.getCreateTaskList(0, cb)).getJSONArray("entities").getJSONObject(0);
        JSONObject d = details(task.getInt("id"));
        assertEquals("周报", d.getJSONObject("task").getString("title"));
        assertEquals(BOB, d.getJSONArray("taskReceiverList").getJSONObject(0).getInt("userId"));
        assertEquals(CAROL, d.getJSONArray("taskCcList").getJSONObject(0).getInt("userId"));

        // The 我创建的 page reloads on the form's result.
        shadowOf(main).receiveResult(form, Activity.RESULT_OK, null);
        await(() -> titles(tasks.requireView().findViewById(R.id.recylerview)).equals(List.of("周报")));
    }

    @Test
    public void taskListFiltersMergesAndSorts() throws Exception {
        // Bob creates four tasks: three with alice as receiver and one received by bob with alice
        // in cc. He then closes B-closed. Alice creates A-own for herself and bob, and marks
        // B-finished finished as its receiver (status 1).
        long now = System.currentTimeMillis();
        AppStart.signIn("bob", "bob123");
        newTask("B-open", now + 3 * DAY, new int[]{ALICE});
        int finished = newTask("B-finished", now + 2 * DAY, new int[]{ALICE});
        int closed = newTask("B-closed", now + 5 * DAY, new int[]{ALICE});
        newTask("B-cc", now + DAY, new int[]{BOB}, ALICE);
        call((api, cb) -> api.closeTask(closed, cb));
        AppStart.signIn("alice", "alice123");
        newTask("A-own", now + 4 * DAY, new int[]{ALICE, BOB});
        call((api, cb) -> api.receiverMarkFinishedStatus(finished, 1, "{}", cb));

        // A bare FragmentActivity hosts the TaskFragment directly, without the main screen;
        // commitNow makes its view exist before the next line reads it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaskFragment fragment = new TaskFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recylerview);
        // The default page lists A-own before B-open, although B-open's deadline is earlier, and
        // leaves out the cc, closed and finished tasks.
        await(() -> titles(list).equals(List.of("A-own", "B-open")));
        click(fragment.getView().findViewById(R.id.tv_task_status));
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        // The same menu content view is clicked for every filter below, without reopening the
        // popup.
        click(menu.findViewById(R.id.tv_copy_to_me));
        await(() -> titles(list).equals(List.of("B-cc")));
        click(menu.findViewById(R.id.tv_my));
        await(() -> titles(list).equals(List.of("A-own")));
        click(menu.findViewById(R.id.tv_receive));
        // The received page lists all three tasks bob assigned to alice, including the closed and
        // finished ones, later deadline first (5, 3, then 2 days). A-own is absent although alice
        // is one of its receivers.
        await(() -> titles(list).equals(List.of("B-closed", "B-open", "B-finished")));
        click(menu.findViewById(R.id.tv_finished));
        await(() -> titles(list).equals(List.of("B-closed", "B-finished")));
        // Child 1 under the finished filter is B-finished; tapping a row opens TaskDetailsActivity
        // with a plain start.
        click(list.getChildAt(1));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aLateReplyIsNotShownUnderTheFilterChosenAfterIt() throws Exception {
        AppStart.signIn("bob", "bob123");
        newTask("B-cc", System.currentTimeMillis() + DAY, new int[]{BOB}, ALICE);
        AppStart.signIn("alice", "alice123");
        newTask("A-own", System.currentTimeMillis() + DAY, new int[]{BOB});
        Fragment tasks = tasksOf(remindTasks(AppStart.launch()));
        RecyclerView list = tasks.requireView().findViewById(R.id.recylerview);
        View status = tasks.requireView().findViewById(R.id.tv_task_status);
        click(status);
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        // 我创建的, then 抄送我的 before any reply is shown: 我创建的's reply comes late
        menu.findViewById(R.id.tv_my).performClick();
        // No idle separates the clicks, so the request for the first filter is still unanswered
        // when the second filter is chosen.
        status.performClick();
        menu.findViewById(R.id.tv_copy_to_me).performClick();
        // A-own must not appear at any check AppStart.checkAfterEachTask makes, even after the
        // earlier filter's reply arrives; the list must then settle on B-cc alone.
        AppStart.checkAfterEachTask(1000, () -> assertFalse(titles(list).contains("A-own")));
        await(() -> titles(list).equals(List.of("B-cc")));
    }

    @Test
    public void checkboxMarksAsReceiverOrAsCreatorThenClosesOrOpens() throws Exception {
        long now = System.currentTimeMillis();
        AppStart.signIn("bob", "bob123");
        // "from bob" has alice as its only receiver; "own" is created by alice with alice and then
        // bob as receivers.
        int fromBob = newTask("from bob", now + DAY, new int[]{ALICE});
        AppStart.signIn("alice", "alice123");
        int own = newTask("own", now + 2 * DAY, new int[]{ALICE, BOB});

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaskFragment fragment = new TaskFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recylerview);
        await(() -> titles(list).equals(List.of("own", "from bob")));
        click(list.getChildAt(1).findViewById(R.id.cb_task_done));   // receiver: finishByReceiver
        await(() -> titles(list).equals(List.of("own")));
        // Ticking as a receiver sets only alice's receiver row to 1; the task's own status stays
        // 0, yet the task leaves the default page.
        assertEquals(1, details(fromBob).getJSONArray("taskReceiverList").getJSONObject(0).getInt("status"));
        assertEquals(0, details(fromBob).getJSONObject("task").getInt("status"));

        click(list.getChildAt(0).findViewById(R.id.cb_task_done));   // creator: finishByCreator, close
        await(() -> titles(list).isEmpty());
        JSONObject d = details(own);
        // The creator's tick closes the task (status 1) and also marks her own receiver row, index
        // 0, finished.
        assertEquals(1, d.getJSONObject("task").getInt("status"));
        assertEquals(1, d.getJSONArray("taskReceiverList").getJSONObject(0).getInt("status"));

        click(fragment.getView().findViewById(R.id.tv_task_status));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_finished));
        // The finished filter shows both tasks again, so the next tick is an unmark.
        await(() -> titles(list).equals(List.of("own", "from bob")));
        CheckBox box = list.getChildAt(0).findViewById(R.id.cb_task_done);
        click(box);                                                  // unmark asks first
        click(okButton());
        await(() -> titles(list).equals(List.of("from bob")));
        d = details(own);
        // Unmarking as creator reopens the task (status 0) and resets her receiver row to 0.
        assertEquals(0, d.getJSONObject("task").getInt("status"));
        assertEquals(0, d.getJSONArray("taskReceiverList").getJSONObject(0).getInt("status"));
    }

    /** The confirm popup's second button (confirm). */
    private static View okButton() {
        // The button is found by position: the dialog content's first child's first child holds
        // the buttons, its last child is the button row, and index 1 in that row is confirm. Any
        // change to that layout breaks these indexes.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ViewGroup row = (ViewGroup) buttons.getChildAt(buttons.getChildCount() - 1);
        return row.getChildAt(1);
    }
    private View menu(Activity details, int item) {
        // Each call opens the more-menu anew and returns the item from the newest popup, so
        // click(menu(...)) is one full menu choice.
        click(details.findViewById(R.id.iv_more));
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item);
    }

    private Activity openDetails(int taskId) throws Exception {
        Activity details = startActivity(new Intent(app, TaskDetailsActivity.class).putExtra("taskId", taskId));
        // A filled contact line is taken as the sign that the task details have loaded.
        await(() -> ((TextView) details.findViewById(R.id.tv_contact_job)).getText().length() > 0);
        return details;
    }

    @Test
    public void detailsForCreatorWhoIsAlsoReceiver() throws Exception {
        AppStart.signIn("alice", "alice123");
        // Alice creates the task with herself and bob as receivers, in that order, and carol in
        // cc.
        int id = newTask("周报", System.currentTimeMillis() + DAY, new int[]{ALICE, BOB}, CAROL);
        Activity details = openDetails(id);
        assertEquals("周报", ((EditText) details.findViewById(R.id.et_title_job)).getText().toString());
        // The contact line names the first receiver and appends 等2人, the receiver count.
        assertEquals("分配给王丽等2人", ((TextView) details.findViewById(R.id.tv_contact_job)).getText().toString());

        ((EditText) details.findViewById(R.id.et_message_content)).setText("收到");
        click(details.findViewById(R.id.tv_message_publish));
        // The server is polled inside await. details throws checked exceptions that a Supplier
        // cannot, so they are rethrown as AssertionError. The result is true once the last log
        // entry's content is the published message.
        await(() -> {
            try {
                JSONArray logs = details(id).getJSONArray("taskLogList");
                return logs.getJSONObject(logs.length() - 1).getString("content").equals("收到");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The modify item is visible to the creator; the receiver-only test expects it GONE.
        assertEquals(View.VISIBLE, menu(details, R.id.tv_remind_modify).getVisibility());
        click(menu(details, R.id.tv_remind_refuse));                      // mark own row finished
        await(() -> ((TaskDetailsActivity) details).isFinished() == 1);
        // Row 0 of taskReceiverList is alice's, matching the order of the receivers given at
        // creation.
        assertEquals(1, details(id).getJSONArray("taskReceiverList").getJSONObject(0).getInt("status"));

        click(details.findViewById(R.id.rl_contact_carbon_copy));
        Activity cc = startActivity(shadowOf(app).getNextStartedActivity());
        RecyclerView ccList = cc.findViewById(R.id.recylerview);
        // The cc list is laid out by hand so its rows exist as children to read.
        ccList.measure(1000, 1000);
        ccList.layout(0, 0, 1000, 1000);
        assertEquals("李娜", ((TextView) ccList.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        click(details.findViewById(R.id.rl_contact_job));                 // creator marks bob finished
        Intent toParticipants = shadowOf(app).getNextStartedActivity();
        Activity participants = startActivity(toParticipants);
        RecyclerView unfinished = participants.findViewById(R.id.rv);
        unfinished.measure(1000, 1000);
        unfinished.layout(0, 0, 1000, 1000);
        // Alice's row is already finished, so the first unfinished row is bob's; marking it
        // empties the adapter, and receiver row 1 becomes 1.
        click(unfinished.getChildAt(0).findViewById(R.id.tv_mark));
        await(() -> unfinished.getAdapter().getItemCount() == 0);
        assertEquals(1, details(id).getJSONArray("taskReceiverList").getJSONObject(1).getInt("status"));
        participants.onBackPressed();
        // Leaving the participants screen by back press sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(participants).getResultCode());

        click(menu(details, R.id.tv_remind_accept));                      // close
        await(details::isFinishing);
        assertEquals(1, details(id).getJSONObject("task").getInt("status"));
        Activity again = openDetails(id);
        // When the task is closed, the same menu item is labelled 打开任务 and opens it, which the
        // next click does.
        assertEquals("打开任务", ((TextView) menu(again, R.id.tv_remind_accept)).getText().toString());
        click(menu(again, R.id.tv_remind_accept));                        // open
        await(() -> ((TaskDetailsActivity) again).isClosed() == 0);
        assertEquals(0, details(id).getJSONObject("task").getInt("status"));

        click(menu(again, R.id.tv_remind_modify));
        Intent toModify = shadowOf(app).getNextStartedActivity();
        Activity modify = startActivity(toModify);
        ((EditText) modify.findViewById(R.id.et_title_job)).setText("周报v2");
        click(modify.findViewById(R.id.tv_confirm));
        await(modify::isFinishing);
        shadowOf(again).receiveResult(toModify, shadowOf(modify).getResultCode(), null);
        await(() -> ((EditText) again.findViewById(R.id.et_title_job)).getText().toString().equals("周报v2"));
        // Changing only the title keeps both receivers.
        assertEquals(2, details(id).getJSONArray("taskReceiverList").length());

        click(menu(again, R.id.tv_remind_delete));
        await(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // After deletion the created list's first page is an empty array.
        assertEquals("[]", call((api, cb) -> api.getCreateTaskList(0, cb)).getJSONArray("entities").toString());
    }

    @Test
    public void detailsForReceiverAndForCcUser() throws Exception {
        AppStart.signIn("bob", "bob123");
        // Bob creates the task with alice as its only receiver and carol in cc.
        int id = newTask("from bob", System.currentTimeMillis() + DAY, new int[]{ALICE}, CAROL);
        AppStart.signIn("alice", "alice123");
        Activity details = openDetails(id);
        // Alice is a receiver but not the creator, so modify is hidden while the refuse item still
        // marks her row finished.
        assertEquals(View.GONE, menu(details, R.id.tv_remind_modify).getVisibility());
        click(menu(details, R.id.tv_remind_refuse));
        await(() -> ((TaskDetailsActivity) details).isFinished() == 1);
        assertEquals(1, details(id).getJSONArray("taskReceiverList").getJSONObject(0).getInt("status"));

        AppStart.signIn("carol", "carol123");
        // Carol is only in cc, so the whole more-menu button is GONE.
        assertEquals(View.GONE, openDetails(id).findViewById(R.id.iv_more).getVisibility());
    }
    /** Opens the modify screen from the details screen, lets edit run, submits, hands back the result. */
    private void modify(Activity details, java.util.function.Consumer<Activity> edit) throws Exception {
        // edit runs between starting the modify screen and confirming it; the result is passed
        // back with no data, as the details screen reloads on the result code.
        click(menu(details, R.id.tv_remind_modify));
        Intent toModify = shadowOf(app).getNextStartedActivity();
        Activity modify = startActivity(toModify);
        edit.accept(modify);
        click(modify.findViewById(R.id.tv_confirm));
        await(modify::isFinishing);
        shadowOf(details).receiveResult(toModify, shadowOf(modify).getResultCode(), null);
    }

    @Test
    public void attachmentIsUploadedDownloadedAndRemoved() throws Exception {
        AppStart.signIn("alice", "alice123");
        int id = newTask("附件", System.currentTimeMillis() + DAY, new int[]{BOB});
        // A UTF-8 file with known text is placed in the cache directory, so the downloaded copy
        // can be compared with it.
        java.io.File picked = new java.io.File(app.getCacheDir(), "plan.txt");
        java.nio.file.Files.write(picked.toPath(), "计划 v1".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        Activity details = openDetails(id);
        // The attach button starts the file picker activity; the test returns its "paths" extra
        // holding the prepared file instead of running the picker.
        modify(details, screen -> {
            click(screen.findViewById(R.id.iv_add_attached_file));
            Intent toPicker = shadowOf(app).getNextStartedActivity();
            assertEquals("com.leon.lfilepickerlibrary.ui.LFilePickerActivity", toPicker.getComponent().getClassName());
            shadowOf(screen).receiveResult(toPicker, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("paths", new ArrayList<>(List.of(picked.getPath()))));
        });
        ViewGroup files = details.findViewById(R.id.ll_attached_file_list);
        // After the modify result the details screen lists one attachment row, and the server
        // records the file name in attachment1Name.
        await(() -> files.getChildCount() == 1);
        JSONObject task = details(id).getJSONObject("task");
        assertEquals("plan.txt", task.getString("attachment1Name"));

        click(((ViewGroup) files.getChildAt(0)).getChildAt(1));           // download
        // Waits until the details screen records a local path for key 1, then reads that file back
        // as UTF-8.
        String local = await(() -> ((TaskDetailsActivity) details).getDownloadFileMap().get(1));
        assertEquals("计划 v1", new String(java.nio.file.Files.readAllBytes(new java.io.File(local).toPath()),
                java.nio.charset.StandardCharsets.UTF_8));

        modify(details, screen -> click(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.ll_attached_file_list))
                .getChildAt(0)).getChildAt(2)));                          // the remove icon
        await(() -> files.getChildCount() == 0);
        // Removing the row in the modify screen clears the server's attachment1 field.
        assertTrue(details(id).getJSONObject("task").isNull("attachment1"));
    }
}
