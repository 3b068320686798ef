/*
 * Joins meetings from the detail screen and the join-by-number screen, follows each call into
 * CallActivity, and checks the SDK's state notifications, the call screen's fields and how the
 * call ends. Each test starts the backend, registers FRTCService for binding inside the app
 * process and signs in before registering one listener, and teardown undoes these in reverse. The
 * listener turns every state notification into a "STATUS reason" string and every participant
 * notification into user ids. The tests wait on those lists as well as on the UI. Meetings to join
 * are created beforehand with MeetingsTest.reserve, so the signed-in user owns them.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.sqt.FrtcClient;
import com.hyphenate.mp.meeting.JoinMeetingActivity;
import com.hyphenate.mp.meeting.MeetingDetailActivity;
import com.hyphenate.mp.meeting.entity.MeetingEntity;
import com.hyphenate.officeautomation.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import frtc.sdk.interfaces.IMeetingStatusListener;
import frtc.sdk.interfaces.MeetingStateNotify;
import frtc.sdk.interfaces.ParticipantBean;
import frtc.sdk.internal.model.FrtcMeetingStatus;
import frtc.sdk.internal.service.FRTCService;
import frtc.sdk.ui.call.CallActivity;
import standin.server.BackendServer;

/**
 * In a meeting: the join reaches the in-call screen through FrtcSdk, FRTCService and the native
 * SDK stand-in (libsdk.so). All tests that load the native SDK live here, in one configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCallTest {

    /**
     * One hour in milliseconds. Reservations run from now + HOUR to now + 2 * HOUR, so a meeting
     * reserved at time t starts at t + 3,600,000 and lasts one hour.
     */
    private static final long HOUR = 3_600_000;
    private BackendServer backend;
    private ServiceController<FRTCService> service;
    /**
     * The listener appends to both lists while awaitState and the waitUntil lambdas scan them. A
     * copy-on-write list lets the appends and the scans overlap without a
     * ConcurrentModificationException. Nothing clears the lists during a test, so earlier entries
     * stay visible to later waits.
     */
    private final List<String> states = new CopyOnWriteArrayList<>();
    private final List<String> people = new CopyOnWriteArrayList<>();
    /**
     * Added in start after sign-in and removed in stop. Invite notifications are ignored.
     */
    private final IMeetingStatusListener listener = new IMeetingStatusListener() {
        @Override
        public void onMeetingStateNotify(MeetingStateNotify notify) {
            // Produces the exact keys that awaitState looks for, for example "CONNECTED 0" for
            // status CONNECTED with reason 0.
            states.add(notify.getMeetingStatus() + " " + notify.getReason());
        }

        @Override
        public void onParticipantChangeNotify(List<ParticipantBean> participants) {
            // Each notification appends all of its ids, so an id repeats across notifications. The
            // tests only ask whether an id is present.
            participants.forEach(p -> people.add(p.getUserId()));
        }

        @Override
        public void onInviteUserNotify(List<ParticipantBean> participants) {
        }
    };

    /**
     * The backend must be up before the service and sign-in use it. The service must be registered
     * for binding before anything binds it. Sign-in waits for the client's server host, and only
     * then is the listener added.
     */
    @Before
    public void start() throws Exception {
        backend = AppStart.startBackend();
        service = bindService();
        MeetingsTest.signIn("alice", "alice123");
        FrtcClient.getInstance().addListener(listener);
    }

    /** The host runs the SDK's service in the app's process when FrtcSdk binds it. */
    static ServiceController<FRTCService> bindService() {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs the service's onCreate. The binder from onBind is handed to the shadow
        // application, so a later bindService for this component connects to this instance instead
        // of getting no connection under Robolectric.
        ServiceController<FRTCService> service = Robolectric.buildService(FRTCService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FRTCService.class),
                service.get().onBind(new Intent(app, FRTCService.class)));
        return service;
    }

    @After
    public void stop() {
        // Removing the listener first stops further notifications from reaching this instance's
        // lists before the service and the backend go away.
        FrtcClient.getInstance().removeListener(listener);
        service.destroy();
        backend.stop();
    }

    /** The in-call screen that the join opened. */
    private static CallActivity callScreen() {
        // getNextStartedActivity consumes the intent, so a test that joins twice calls this once
        // per join, and each call reads that join's intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        // Building from the intent that the join actually started gives CallActivity the same
        // extras. setup() runs the activity up to the resumed state.
        return Robolectric.buildActivity(CallActivity.class, next).setup().get();
    }

    private void awaitState(String state) throws Exception {
        // Matches the whole string. Because states only grows, a state seen earlier in the same
        // test also satisfies later waits.
        AppStart.waitUntil(() -> states.contains(state));
    }

    /**
     * Fills the number and password on a fresh JoinMeetingActivity and presses join. An empty
     * password is passed on as "", which the password-prompt test relies on.
     */
    private static JoinMeetingActivity joinScreen(String number, String password) {
        JoinMeetingActivity join = Robolectric.buildActivity(JoinMeetingActivity.class).setup().get();
        ((EditText) join.findViewById(R.id.et_meeting_num)).setText(number);
        ((EditText) join.findViewById(R.id.et_meeting_pwd)).setText(password);
        join.findViewById(R.id.btn_join_meeting).performClick();
        return join;
    }

    @Test
    public void joinAScheduledMeetingThenLeave() throws Exception {
        long now = System.currentTimeMillis();
        // The server's reply supplies the number, password, owner and reservation id. The
        // MeetingEntity below is built from them in constructor order, with an empty recurrence
        // type, as the detail screen's "item" extra.
        JSONObject m = MeetingsTest.reserve("Weekly", now + HOUR, now + 2 * HOUR);
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, new Intent()
                .putExtra("item", new MeetingEntity(m.getString("meeting_number"), "Weekly", "reservation",
                        m.getString("meeting_password"), m.getString("owner_name"), m.getString("owner_id"),
                        m.getString("reservation_id"), now + HOUR, now + 2 * HOUR, ""))).setup().get();
        detail.findViewById(R.id.btn_join_meeting).performClick();
        CallActivity call = callScreen();

        awaitState("CONNECTED 0");
        TextView name = call.findViewById(frtc.sdk.R.id.call_meeting_name);
        // The meeting name and the participants arrive after connecting, so they are waited for.
        // The signed-in user appears with the id "im_alice".
        AppStart.waitUntil(() -> "Weekly".equals(name.getText().toString()));
        AppStart.waitUntil(() -> people.contains("im_alice"));
        assertTrue(FrtcClient.getInstance().isInMeeting());
        assertEquals(m.getString("meeting_number"), ((TextView) call.findViewById(frtc.sdk.R.id.call_meeting_number)).getText().toString());

        // The end button opens a dialog that offers to leave. Leaving gives "DISCONNECTED 7",
        // clears isInMeeting and finishes the call screen.
        call.findViewById(frtc.sdk.R.id.call_end_meeting).performClick();
        ShadowDialog.getLatestDialog().findViewById(frtc.sdk.R.id.leave_meeting).performClick();
        awaitState("DISCONNECTED 7");
        assertFalse(FrtcClient.getInstance().isInMeeting());
        AppStart.waitUntil(call::isFinishing);
    }

    @Test
    public void wrongNumberOrPasswordEndsTheCall() throws Exception {
        // A number the meeting server does not know, with no password, produces "DISCONNECTED 2"
        // without connecting.
        joinScreen("100", "");
        callScreen();
        awaitState("DISCONNECTED 2");

        long now = System.currentTimeMillis();
        JSONObject m = MeetingsTest.reserve("Locked", now + HOUR, now + 2 * HOUR);
        // The real number with a wrong password ends with "DISCONNECTED 20". The final check
        // covers both joins, because states holds every notification of the test.
        joinScreen(m.getString("meeting_number"), "wrong");
        callScreen();
        awaitState("DISCONNECTED 20");
        assertFalse(states.contains("CONNECTED 0"));
    }

    @Test
    public void noPasswordAsksForItOnTheCallScreen() throws Exception {
        long now = System.currentTimeMillis();
        JSONObject m = MeetingsTest.reserve("Asked", now + HOUR, now + 2 * HOUR);
        // With an empty password, the call screen adds a password field only after the server
        // answers, so the test waits for the field instead of asserting it at once.
        joinScreen(m.getString("meeting_number"), "");
        CallActivity call = callScreen();
        AppStart.waitUntil(() -> call.findViewById(frtc.sdk.R.id.meeting_password) != null);
        ((EditText) call.findViewById(frtc.sdk.R.id.meeting_password)).setText(m.getString("meeting_password"));
        call.findViewById(frtc.sdk.R.id.positive_btn).performClick();
        awaitState("CONNECTED 0");
        // Leaving through the client API instead of the call screen gives the same "DISCONNECTED
        // 7" as the leave button.
        FrtcClient.getInstance().leaveMeeting();
        awaitState("DISCONNECTED 7");
    }

    @Test
    public void theHostEndsTheMeeting() throws Exception {
        long now = System.currentTimeMillis();
        // The signed-in user owns this meeting. Its end dialog offers end_meeting, which asks
        // again in an AlertDialog, and confirming gives "DISCONNECTED 14".
        JSONObject m = MeetingsTest.reserve("Ending", now + HOUR, now + 2 * HOUR);
        joinScreen(m.getString("meeting_number"), m.getString("meeting_password"));
        CallActivity call = callScreen();
        TextView name = call.findViewById(frtc.sdk.R.id.call_meeting_name);
        // Waiting for the name shows that the call screen has the meeting's details before the end
        // dialog is opened.
        AppStart.waitUntil(() -> "Ending".equals(name.getText().toString()));

        call.findViewById(frtc.sdk.R.id.call_end_meeting).performClick();
        ShadowDialog.getLatestDialog().findViewById(frtc.sdk.R.id.end_meeting).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitState("DISCONNECTED 14");
    }
}
