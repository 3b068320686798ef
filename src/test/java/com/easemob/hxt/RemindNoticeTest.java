/*
 * Checks how schedule notices arriving as IM command messages drive the remind tab of the
 * receiving account. A schedule is created through the app's REST client by one account. The test
 * then signs in as the receiver, builds the notice payload from the schedule's details and injects
 * it with notice. The accept popup and the day list are checked. After the creator deletes the
 * schedule, a deletion notice must empty that list.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.eventbus.MPEventBus;
import com.hyphenate.mp.events.EventScheduleSelected;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.fragment.RemindFragment;
import com.hyphenate.officeautomation.fragment.ScheduleFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import standin.server.BackendServer;

/** Schedule and task notices that come over the chat connection. */
@RunWith(RobolectricTestRunner.class)
public class RemindNoticeTest {

    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = AppStart.startBackend();
        AppStart.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** The schedule's details as the signed-in user gets them. */
    private static JSONObject details(int id) throws Exception {
        // AppStart.reply turns the callback-style request into its reply string. The schedule data
        // sits under "entity", as seen by whichever account is signed in at call time.
        return new JSONObject(AppStart.reply(cb -> EMAPIManager.getInstance().getScheduleDetails(id, cb))).getJSONObject("entity");
    }

    /** The IM server hands bob alice's notice. */
    private static void notice(String action, JSONObject content) {
        // The notice is carried only by the command action and the "content" attribute; sender and
        // receiver are the two accounts' IM names.
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.CMD);
        m.addBody(new EMCmdMessageBody(action));
        m.setAttribute("content", content);
        m.setFrom("im_alice");
        m.setTo("im_bob");
        // Hands the message to the chat manager's receive path, then runs pending main-looper
        // tasks so that listener work posted to the main thread is done before returning.
        EMClient.getInstance().chatManager().receive(m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receiverAcceptsANewScheduleFromItsNoticeAndItsDeletionLeavesTheDayList() throws Exception {
        Calendar day = Calendar.getInstance();
        // The schedule is tomorrow at 10 o'clock, with minutes and seconds left as now. It lasts
        // one hour (3,600,000 ms), and user 102 is its receiver.
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 10);
        JSONObject schedule = new JSONObject().put("title", "周会").put("startTime", day.getTimeInMillis())
                .put("endTime", day.getTimeInMillis() + 3_600_000).put("userIdList", new JSONArray().put(102));
        int id = new JSONObject(AppStart.reply(cb -> EMAPIManager.getInstance().newSchedule(schedule.toString(), cb)))
                .getJSONObject("entity").getInt("id");
        AppStart.signIn("bob", "bob123");
        JSONObject entity = details(id);
        // The notice content is the details' schedule object with the receiver list copied into
        // it.
        JSONObject content = entity.getJSONObject("schedule").put("scheduleReceiverList", entity.getJSONArray("scheduleReceiverList"));

        FragmentActivity main = (FragmentActivity) AppStart.launch();
        AppStart.selectTab(main, R.string.tab_remind);
        Fragment remind = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RemindFragment).findFirst().get();
        Fragment schedules = remind.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof ScheduleFragment).findFirst().get();
        // Posting the selected day on the event bus makes the schedule list load that day, where
        // the receiver already sees the one new schedule.
        MPEventBus.getDefault().post(new EventScheduleSelected(day.getTimeInMillis()));
        RecyclerView list = schedules.requireView().findViewById(R.id.recyclerView);
        AppStart.waitUntil(() -> list.getAdapter().getItemCount() == 1);

        notice("schedule_created", content);
        // The created notice must pop a dialog showing the schedule title. Accepting it closes the
        // dialog and sets the receiver's status on the server to 1.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("周会", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        popup.findViewById(R.id.tv_accept).performClick();
        AppStart.waitUntil(() -> !popup.isShowing());
        assertEquals(1, details(id).getJSONArray("scheduleReceiverList").getJSONObject(0).getInt("status"));

        // The delete request is sent as the creator. The test then signs back in as the receiver
        // before the deletion notice, after which the day list must show its empty view.
        AppStart.signIn("alice", "alice123");
        AppStart.reply(cb -> EMAPIManager.getInstance().deleteSchedule(id, cb));
        AppStart.signIn("bob", "bob123");
        notice("schedule_deleted", content);
        AppStart.waitUntil(() -> schedules.requireView().findViewById(R.id.ll_no_schedule).getVisibility() == View.VISIBLE);
    }
}
