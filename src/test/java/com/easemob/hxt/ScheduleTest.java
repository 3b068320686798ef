package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gzuliyujiang.wheelpicker.DatimePicker;
import com.hyphenate.eventbus.MPEventBus;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.events.EventScheduleSelected;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.fragment.ScheduleFragment;
import com.hyphenate.officeautomation.ui.CustomRuleActivity;
import com.hyphenate.officeautomation.ui.NewScheduleActivity;
import com.hyphenate.officeautomation.ui.ScheduleDetailsActivity;
import com.hyphenate.officeautomation.ui.group.GroupAddMemberActivity;
import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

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

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.server.BackendServer;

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

    // ---- helpers ---------------------------------------------------------------------------------

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) throws InterruptedException {
        AppStart.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity the screen started last (checking its class) and returns it. */
    private static Activity follow(Activity from, Class<?> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return AppStart.start(next);
    }

    /** Sets the open date-and-time picker to the time and presses OK. */
    private static void pick(Calendar at) {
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
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static <T extends View> T find(View v, Class<T> type) {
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
        ViewGroup buttons = (ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.Button.class).getParent();
        buttons.getChildAt(1).performClick();
    }

    /** Waits for the screen to finish and returns its result code. */
    private static int result(Activity a) throws InterruptedException {
        AppStart.waitUntil(a::isFinishing);
        return shadowOf(a).getResultCode();
    }

    /** Creates a schedule through the app's REST client; returns its id. */
    private int create(JSONObject body) throws Exception {
        CompletableFuture<String> done = new CompletableFuture<>();
        EMAPIManager.getInstance().newSchedule(body.toString(), new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                done.complete(value);
            }

            @Override
            public void onError(int error, String errorMsg) {
                done.completeExceptionally(new AssertionError(errorMsg));
            }
        });
        return new JSONObject(done.get(10, TimeUnit.SECONDS)).getJSONObject("entity").getInt("id");
    }

    private JSONObject schedule(String title) throws Exception {
        return new JSONObject().put("title", title).put("startTime", day.getTimeInMillis())
                .put("endTime", day.getTimeInMillis() + 3_600_000).put("isAllDay", 0).put("remindType", 0).put("periodicType", 0);
    }

    /** The schedule list of a plain host, showing the test's day. */
    private ScheduleFragment showDay(FragmentActivity host) throws InterruptedException {
        ScheduleFragment fragment = new ScheduleFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MPEventBus.getDefault().post(new EventScheduleSelected(day.getTimeInMillis()));
        return fragment;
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
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < 7; c++) {
                String t = ((TextView) row.getChildAt(c)).getText().toString();
                if (t.equals(String.valueOf(dayOfMonth)) || t.startsWith(dayOfMonth + "\n")) return t;
            }
        }
        return null;
    }

    // ---- jobs ----------------------------------------------------------------------------------

    @Test
    public void newScheduleWithParticipantShowsOnItsDayAndInTheMonthMarks() throws Exception {
        Activity form = AppStart.start(new Intent(app, NewScheduleActivity.class));
        type(form, R.id.et_title_job, "周会");
        type(form, R.id.et_description_job, "例会");
        form.findViewById(R.id.tv_start_time).performClick();
        pick(day);
        assertTrue(text(form, R.id.tv_end_time).endsWith("10:30"));
        form.findViewById(R.id.rl_time_remind).performClick();
        chooseFromList(2);
        assertEquals("15分钟前", text(form, R.id.tv_time_remind_job));

        form.findViewById(R.id.rl_contact_job).performClick();
        Intent pickIntent = shadowOf(form).getNextStartedActivity();
        Activity picker = AppStart.start(pickIntent);
        ListView members = picker.findViewById(R.id.list_members);
        AppStart.waitUntil(() -> members.getAdapter() != null);
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            if (members.getAdapter().getItem(i).equals("张伟")) members.setItemChecked(i, true);
        }
        picker.findViewById(R.id.tv_confirm).performClick();
        shadowOf(form).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("张伟等1人", text(form, R.id.tv_contact_job));

        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, result(form));

        ScheduleFragment list = showDay(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        AppStart.waitUntil(() -> list(list).getChildCount() == 1);
        assertEquals("周会", rowTitle(list(list), 0));
        AppStart.waitUntil(() -> (day.get(Calendar.DAY_OF_MONTH) + "\n1").equals(cell(list, day.get(Calendar.DAY_OF_MONTH))));
    }
}
