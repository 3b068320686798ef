/*
 * Robolectric tests of one-to-one and group calls carried over chat messages. start() brings up a
 * backend, creates FRTCService and registers its binder so the app's bindService reaches it, then
 * signs in as alice. stop() leaves any meeting still open and waits for the disconnect before
 * destroying that service and stopping the backend. receive() injects incoming messages, built by
 * invite() or command(), into the chat manager and idles the main looper. Outgoing messages are
 * read from the chat manager's waitingFor list and the chat record from getConversation. ringing()
 * and callScreen() turn the intents the app starts into live activities, and awaitCall() polls the
 * SDK's call state.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.sqt.FrtcClient;
import com.google.android.material.tabs.TabLayout;
import com.hyphenate.call.CallUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.MPGroupEntity;
import com.hyphenate.easeui.token.TokenManager;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.ui.collect.FavListActivity;
import com.hyphenate.mp.ui.meeting.FrtcIncommingActivity;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.ui.AboutActivityNew;
import com.hyphenate.officeautomation.ui.ChatActivity;
import com.hyphenate.officeautomation.ui.PersonalInfoActivity;
import com.hyphenate.officeautomation.ui.SettingsActivity;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import frtc.sdk.interfaces.FrtcSdk;
import frtc.sdk.internal.jni.support.CallState;
import frtc.sdk.internal.jni.support.CallStatus;
import frtc.sdk.internal.service.FRTCService;
import frtc.sdk.ui.call.CallActivity;
import standin.server.BackendServer;
import standin.server.MeetingServer;

/** Calls over chat: invitations in and out through the chat stand-in, the ringing screen, records. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /**
     * Robolectric's application context; its shadow records started activities and service
     * bindings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    /**
     * Controller for the meeting service, kept so stop() can destroy it after any call has ended.
     */
    private ServiceController<FRTCService> service;
    @Before
    public void start() throws Exception {
        backend = AppStart.startBackend();
        service = Robolectric.buildService(FRTCService.class).create();
        // Without this registration Robolectric would not connect a bindService call for
        // FRTCService to any binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FRTCService.class),
                service.get().onBind(new Intent(app, FRTCService.class)));
        // Signing in comes after the service is bound, so the client can reach it from the start.
        MeetingsTest.signIn("alice", "alice123");
    }

    @After
    public void stop() throws Exception {
        // Leaving needs the service, so it happens before service.destroy(); waiting for the
        // disconnect keeps the next test from starting while a call is still closing.
        if (FrtcClient.getInstance().isInMeeting()) {
            FrtcClient.getInstance().leaveMeeting();
            awaitCall(CallState.CALL_STATE_DISCONNECTED);
        }
        // Clears the app's in-call flag, so a test that ended mid-call does not leave the next one
        // looking busy.
        AppHelper.getInstance().resetCallStatus();
        service.destroy();
        backend.stop();
    }

    private static JSONObject instantMeeting() throws Exception {
        // Creates a meeting on the backend with the signed-in session; the reply string is parsed
        // as JSON, and the tests read meeting_number and owner_id from it.
        return new JSONObject(AppStart.reply(cb -> FrtcClient.getInstance().createInstantMeeting(
                TokenManager.getInstance().getSession(), "call", cb)));
    }

    /** The IM server hands alice a message from another user. */
    private static void receive(String from, EMMessage message) {
        // The sender becomes the peer whose conversation the message is filed under.
        message.setFrom(from);
        message.setTo("im_alice");
        EMClient.getInstance().chatManager().receive(message);
        // The app's listeners react on the main thread, so idling lets them run before the test
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EMMessage invite(JSONObject meeting, int type) throws Exception {
        EMMessage m = EMMessage.createTxtSendMessage("发起了视频呼叫", "im_alice");
        // The tests use push_type 1 for video and 0 for voice; a type-1 invite shows the video
        // wording, and a type-0 call is recorded with is_voice_call.
        m.setAttribute("em_apns_ext", new JSONObject().put("push_type", type));
        m.setAttribute("isVideoGroup", false);
        // Copied through its string form, so adding inviter and type does not change the caller's
        // meeting object, which later assertions compare against.
        m.setAttribute("conference", new JSONObject(meeting.toString()).put("inviter", "im_bob").put("type", type));
        return m;
    }

    private static EMMessage command(String action, JSONObject conference) {
        // A command message: the body's action names the event, e.g. conf_action_cancel or
        // conference_ing.
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.CMD);
        m.addBody(new EMCmdMessageBody(action));
        // The conference is optional; an invitation into a running meeting carries confrData
        // instead.
        if (conference != null) {
            m.setAttribute("conference", conference);
        }
        return m;
    }

    /** The ringing screen as the host starts it for the call intent (explicit or by its action). */
    private FrtcIncommingActivity ringing(Intent intent) throws Exception {
        // Resolving the intent gives a concrete class even when the intent only names an action,
        // as the call intent does, so AppStart.start gets an explicit component; the intent is
        // changed in place.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, target.activityInfo.name);
        return (FrtcIncommingActivity) AppStart.start(intent);
    }

    private FrtcIncommingActivity ringing(String from, int type, JSONObject conference) throws Exception {
        // The extras the ringing screen reads: the caller's id, the push type and the conference
        // JSON as a string.
        return ringing(new Intent(app, FrtcIncommingActivity.class).putExtra("targetId", from)
                .putExtra("pushType", type).putExtra("confJson", conference.toString()));
    }

    private CallActivity callScreen() throws Exception {
        // The intent is consumed here, so a test that must skip an earlier start clears the queue
        // first.
        AppStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs the whole create, start and resume cycle; the call counts as up only once
        // the SDK reports it connected.
        CallActivity call = Robolectric.buildActivity(CallActivity.class, next).setup().get();
        awaitCall(CallState.CALL_STATE_CONNECTED);
        return call;
    }

    private static void awaitCall(CallState state) throws Exception {
        AppStart.waitUntil(() -> {
            CallStatus status = FrtcSdk.getInstance().getCallStatus();
            // The status is null before any call, so this also waits for the first call to be
            // made.
            return status != null && status.getCallState() == state;
        });
    }

    private static EMMessage lastWith(String peer) {
        return EMClient.getInstance().chatManager().getConversation(peer).getLastMessage();
    }

    private static String text(EMMessage message) {
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    private static EMMessage lastWaitingFor(String user) {
        // The tests take the last entry of this list as the latest message sent to that user; an
        // empty list makes get(-1) throw.
        List<EMMessage> waiting = EMClient.getInstance().chatManager().waitingFor(user);
        return waiting.get(waiting.size() - 1);
    }

    @Test
    public void anInvitationRingsAndAcceptJoinsItsMeeting() throws Exception {
        // Turns on the system setting to vibrate when ringing, which the vibration assertion below
        // depends on.
        Settings.System.putInt(app.getContentResolver(), "vibrate_when_ringing", 1);
        // The app is running in front, so the invitation starts the ringing screen instead of
        // posting a notification.
        AppStart.launch();
        JSONObject meeting = instantMeeting();
        receive("im_bob", invite(meeting, 1));

        // The invitation is delivered as an action intent, not as an explicit class.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".action.frtc.call", call.getAction());
        FrtcIncommingActivity ring = ringing(call);
        // The nickname is bob's display name as the app loaded it; the tips show the video wording
        // because the push type is 1.
        assertEquals("张伟", ((TextView) ring.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("邀请你进行视频通话...", ((TextView) ring.findViewById(R.id.tv_tips)).getText().toString());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE)).isVibrating());
        // The in-calling flag is set as soon as the phone rings, which is what makes later
        // invitations get a busy answer.
        assertTrue(AppHelper.getInstance().isInCalling());
        // the invitation itself does not stay in the chat
        AppStart.waitUntil(() -> lastWith("im_bob") == null);

        ring.findViewById(R.id.btn_accept).performClick();
        assertTrue(ring.isFinishing());
        // Accepting finishes the ringing screen and starts CallActivity, which must connect.
        callScreen();
        // The joined meeting is the one named in the invitation, and the target is the inviter.
        assertEquals(meeting.getString("meeting_number"), FrtcClient.getInstance().getCurrentMeetingInfo().getMeetingNumber());
        assertEquals(meeting.getString("owner_id"), FrtcClient.getInstance().getCurrentMeetingInfo().getMeetingOwnerId());
        assertEquals("im_bob", FrtcClient.getInstance().getTargetId());
    }

    @Test
    public void inTheBackgroundAnInvitationIsANotificationUntilCancelled() throws Exception {
        AppStart.launch();
        // Marks the app's process as cached, so the app sees itself as running in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
        JSONObject meeting = instantMeeting();
        receive("im_bob", invite(meeting, 0));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The test expects notification id 1314 to carry the same call action as the foreground
        // intent.
        Notification note = shadowOf(notifications).getNotification(1314);
        assertEquals(app.getPackageName() + ".action.frtc.call",
                shadowOf(note.contentIntent).getSavedIntent().getAction());
        // In the background no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The caller's cancel for the same meeting removes the notification.
        receive("im_bob", command("conf_action_cancel", meeting));
        assertNull(shadowOf(notifications).getNotification(1314));
    }

    @Test
    public void withMeetingsOffACallOpensTheChatCallScreen() throws Exception {
        // With meeting support off, invitations use the chat call screens instead of the ringing
        // screen.
        FrtcClient.getInstance().setSupportFrtc(false);
        // bob calls and cancels, twice: each of his calls rings, none is answered busy
        for (String id : new String[]{"c1", "c2"}) {
            EMMessage message = EMMessage.createTxtSendMessage("发起了语音呼叫", "im_alice");
            // conf_type 0 with a confrId is the form these invitations take without meetings; each
            // pass of the loop uses its own id.
            JSONObject conference = new JSONObject().put("conf_type", 0).put("confrId", id);
            message.setAttribute("conference", conference);
            receive("im_bob", message);
            Intent ring = shadowOf(app).getNextStartedActivity();
            // Each call starts the SingleAudio action; cancelling in between keeps the second call
            // from being answered busy.
            assertEquals(app.getPackageName() + ".action.call.SingleAudio", ring.getAction());
            receive("im_bob", command("conf_action_cancel", conference));
        }
        // Alice's own call takes the same path, with the peer as targetId, and sets the in-calling
        // flag.
        CallUtils.makeSingleAudioCall("im_bob", false);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".action.call.SingleAudio", call.getAction());
        assertEquals("im_bob", call.getStringExtra("targetId"));
        assertTrue(CallUtils.isInCalling());
    }

    @Test
    public void declineAndTimeOutTellTheCallerAndKeepRecords() throws Exception {
        // The conference is reused below with its meeting number changed.
        JSONObject conference = new JSONObject().put("meeting_number", "900000001").put("owner_id", "im_bob");
        FrtcIncommingActivity ring = ringing("im_bob", 0, conference);
        // The decline button's id comes from another resource class.
        ring.findViewById(com.shenqi.sqt.R.id.btn_cancel).performClick();
        assertTrue(ring.isFinishing());
        assertFalse(AppHelper.getInstance().isInCalling());
        // The decline tells the caller with a cancel command naming the meeting, and keeps a
        // voice-call record in the chat.
        EMMessage cancel = lastWaitingFor("im_bob");
        assertEquals("conf_action_cancel", ((EMCmdMessageBody) cancel.getBody()).action());
        assertEquals("900000001", cancel.getJSONObjectAttribute("conference").getString("meeting_number"));
        assertEquals("已拒绝", text(lastWith("im_bob")));
        assertTrue(lastWith("im_bob").getBooleanAttribute("is_voice_call"));

        // a video call nobody answers: after 60 s the caller is told and a record is kept
        FrtcIncommingActivity unanswered = ringing("im_bob", 1, conference.put("meeting_number", "900000002"));
        // The screen is still open after 59 s and finished after 61 s, which puts the timeout at
        // 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(unanswered.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(unanswered.isFinishing());
        EMMessage timeout = lastWaitingFor("im_bob");
        // A timeout sends conf_action_auto_cancel instead of conf_action_cancel, and leaves a
        // different record than a decline.
        assertEquals("conf_action_auto_cancel", ((EMCmdMessageBody) timeout.getBody()).action());
        assertEquals("900000002", timeout.getJSONObjectAttribute("conference").getString("meeting_number"));
        assertEquals("对方已取消", text(lastWith("im_bob")));
    }

    @Test
    public void theCallersCancelClosesTheRingingScreen() throws Exception {
        JSONObject conference = new JSONObject().put("meeting_number", "900000003");
        FrtcIncommingActivity ring = ringing("im_bob", 0, conference);
        // another meeting's cancel leaves it ringing
        receive("im_bob", command("conf_action_cancel", new JSONObject().put("meeting_number", "900000004")));
        assertFalse(ring.isFinishing());

        receive("im_bob", command("conf_action_cancel", conference));
        // A matching cancel finishes the screen and leaves a record in the chat.
        assertTrue(ring.isFinishing());
        assertEquals("对方已取消", text(lastWith("im_bob")));
        // a late invitation to the cancelled meeting no longer rings
        assertTrue(FrtcClient.getInstance().getCancelMeetingNum("900000003"));
    }

    @Test
    public void aCallFromTheContactScreenCreatesTheMeetingAndInvites() throws Exception {
        // The contact screen is opened by its class name, for user 102.
        Activity bob = AppStart.start(new Intent().setClassName(app,
                "com.hyphenate.officeautomation.ui.contact.ContactDetailActivity").putExtra("userId", 102));
        TextView name = bob.findViewById(R.id.tv_real_name);
        // The name loads asynchronously, so the test waits until bob's display name is shown.
        AppStart.waitUntil(() -> name.getText().toString().equals("张伟"));
        bob.findViewById(R.id.ll_sendphone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The phone button opens a dialog, and its list is found by searching the dialog window's
        // view tree.
        ListView items = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Item 1, the second entry, is the one the test expects to start an audio call.
        items.performItemClick(items.getChildAt(1), 1, 1);
        callScreen();

        // The meeting was created as part of starting the call, and its number must match the
        // invitation's.
        String number = FrtcClient.getInstance().getCurrentMeetingInfo().getMeetingNumber();
        EMMessage invitation = lastWaitingFor("im_bob");
        assertEquals("发起了音频呼叫", text(invitation));
        JSONObject conference = invitation.getJSONObjectAttribute("conference");
        assertEquals(number, conference.getString("meeting_number"));
        assertEquals("im_alice", conference.getString("inviter"));
        // push_type is 0, the voice value, as for the other audio calls.
        assertEquals(0, invitation.getJSONObjectAttribute("em_apns_ext").getInt("push_type"));
        // The invitation that was sent is not kept in the chat record with bob.
        assertNull(lastWith("im_bob"));
    }

    private static ListView findList(android.view.View view) {
        // Searches depth-first in child order: the first ListView met is returned, or null if
        // there is none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aVideoCallFromTheGroupChatInvitesThePickedMembersAndNotesItInTheGroup() throws Exception {
        AppStart.launch();
        MPGroupEntity group = GroupsTest.createGroup("Project");
        // chatType 2 opens the group chat for the group's IM id.
        Activity chat = AppStart.start(new Intent(app, ChatActivity.class).putExtra("chatType", 2)
                .putExtra("userId", group.getImChatGroupId()));
        // Picks bob and carol in the member picker that the video-call button opens.
        GroupsTest.pick(chat, R.id.tv_video_call, "张伟", "李娜");
        shadowOf(app).clearNextStartedActivities(); // the picker's start, so the call screen's comes next
        callScreen();
        for (String member : new String[]{"im_bob", "im_carol"}) {
            EMMessage invitation = lastWaitingFor(member);
            assertEquals("发起了群视频呼叫", text(invitation));
            assertTrue(invitation.getBooleanAttribute("isVideoGroup"));
            // Each invitation names alice as the meeting owner.
            assertEquals("im_alice", invitation.getJSONObjectAttribute("conference").getString("meeting_owner_id"));
        }
        // The group chat records that the signed-in user started a group video, using her display
        // name.
        assertEquals("王丽 发起了群视频", text(lastWith(group.getImChatGroupId())));
    }

    @Test
    public void busyOnBothSides() throws Exception {
        // Alice starts a video call to bob; bob's busy reply later refers to this invitation's
        // conference.
        CallUtils.makeSingleVideoCall("im_bob", false);
        callScreen();
        EMMessage invitation = lastWaitingFor("im_bob");

        // in the call, carol's invitation is answered busy and noted, without ringing
        receive("im_carol", invite(instantMeeting(), 0));
        // carol's invitation gets a busy answer and a record, and alice stays in her meeting.
        assertEquals("忙线未接听", text(lastWith("im_carol")));
        assertTrue(FrtcClient.getInstance().isInMeeting());

        // bob answers busy: the call ends with a record
        receive("im_bob", command("conference_ing", invitation.getJSONObjectAttribute("conference")));
        assertEquals("对方忙线中", text(lastWith("im_bob")));
        // The record is marked as a video call, and then the call ends.
        assertTrue(lastWith("im_bob").getBooleanAttribute("is_video_call"));
        awaitCall(CallState.CALL_STATE_DISCONNECTED);
    }

    @Test
    public void invitationsIntoARunningMeeting() throws Exception {
        AppStart.launch();
        // bob invites alice into his meeting: the ringing screen shows his words
        EMMessage invite = command("conf_action_invite", null);
        // confrData carries the meeting number and type 4; msg is the text the ringing screen
        // shows.
        invite.setAttribute("confrData", new JSONObject().put("meeting_number", "900000005").put("type", 4));
        invite.setAttribute("msg", "张伟邀请你加入他正在进行的会议");
        receive("im_bob", invite);
        FrtcIncommingActivity ring = ringing(shadowOf(app).getNextStartedActivity());
        assertEquals("张伟邀请你加入他正在进行的会议", ((TextView) ring.findViewById(R.id.tv_tips)).getText().toString());
        // Declines, so the next part starts with no ringing screen.
        ring.findViewById(com.shenqi.sqt.R.id.btn_cancel).performClick();

        // alice, in a call with bob, taps 邀请: the picker shows both checked and fixed, and she invites carol only
        AppStart.waitUntil(() -> AppHelper.getInstance().getModel().getUserInfo("im_carol") != null);
        // The wait above makes sure carol's user info is loaded, so the picker can list her.
        CallUtils.makeSingleVideoCall("im_bob", false);
        CallActivity call = callScreen();
        // The meeting server takes bob in as a participant, so the call becomes established and
        // the invite control can be used.
        MeetingServer.latest().enter(FrtcClient.getInstance().getCurrentMeetingInfo().getMeetingNumber(), "im_bob", "Bob", false, false);
        AppStart.waitUntil(FrtcClient.getInstance()::isEstablished);
        call.findViewById(frtc.sdk.R.id.more_layout).performClick();
        call.findViewById(frtc.sdk.R.id.invite_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The invite control starts an intermediate activity, which in turn starts the member
        // picker for a result.
        Activity top = AppStart.start(shadowOf(app).getNextStartedActivity());
        Intent pick = shadowOf(top).getNextStartedActivityForResult().intent;
        Activity picker = AppStart.start(pick);
        ListView members = picker.findViewById(R.id.list_members);
        AppStart.waitUntil(() -> members.getAdapter() != null);
        List<Object> names = new ArrayList<>();
        // Items are collected so that positions can be looked up by display name.
        for (int i = 0; i < members.getCount(); i++) names.add(members.getItemAtPosition(i));
        // Clicking bob, who is already in the call, does not uncheck him; clicking carol checks
        // her.
        members.performItemClick(null, names.indexOf("张伟"), 0);
        members.performItemClick(null, names.indexOf("李娜"), 0);
        assertTrue(members.isItemChecked(names.indexOf("王丽")) && members.isItemChecked(names.indexOf("张伟")));
        picker.findViewById(R.id.tv_confirm).performClick();
        // Only new members are returned: carol's uid 103, not bob or alice.
        assertEquals(Arrays.asList(103), shadowOf(picker).getResultIntent().getIntegerArrayListExtra("pickedUidList"));
        // The result is delivered by hand, and the intermediate screen then finishes.
        shadowOf(top).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(top.isFinishing());
        // bob gets no invite command; his last message is still the call's text invitation.
        assertEquals(EMMessage.Type.TXT, lastWaitingFor("im_bob").getType()); // only the call's invitation
        EMMessage sent = lastWaitingFor("im_carol");
        assertEquals("conf_action_invite", ((EMCmdMessageBody) sent.getBody()).action());
        // carol's invite carries confrData as a JSON string that names the current meeting.
        assertEquals(FrtcClient.getInstance().getCurrentMeetingInfo().getMeetingNumber(),
                new JSONObject(sent.getStringAttribute("confrData")).getString("meeting_number"));
    }

    @Test
    public void hangingUpBeforeTheAnswerCancelsTheInvitation() throws Exception {
        // a new process has meetings off until the server settings arrive, maybe after the tabs are made
        FrtcClient.getInstance().setSupportFrtc(false);
        AppStart.launch();
        // Waits until the server settings turn meeting support back on, before calling.
        AppStart.waitUntil(FrtcClient.getInstance()::isSupport);
        CallUtils.makeSingleAudioCall("im_bob", false);
        CallActivity call = callScreen();
        String number = FrtcClient.getInstance().getCurrentMeetingInfo().getMeetingNumber();
        // Ending the meeting asks for confirmation in a dialog, and its leave button confirms.
        call.findViewById(frtc.sdk.R.id.call_end_meeting).performClick();
        ShadowDialog.getLatestDialog().findViewById(frtc.sdk.R.id.leave_meeting).performClick();
        awaitCall(CallState.CALL_STATE_DISCONNECTED);
        // The call's text invitation was sent first, so the wait is for a command to follow it.
        AppStart.waitUntil(() -> lastWaitingFor("im_bob").getType() == EMMessage.Type.CMD);
        EMMessage cancel = lastWaitingFor("im_bob");
        assertEquals("conf_action_cancel", ((EMCmdMessageBody) cancel.getBody()).action());
        assertEquals(number, cancel.getJSONObjectAttribute("conference").getString("meeting_number"));
        // Hanging up before bob answers also leaves a record in the chat.
        assertEquals("通话取消", text(lastWith("im_bob")));
    }

    @Test
    public void theMeTabShowsTheUserAndOpensItsScreens() throws Exception {
        Activity main = AppStart.launch();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // The last tab is the user's own screen.
        tabs.selectTab(tabs.getTabAt(tabs.getTabCount() - 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王丽", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        // Rows and screens are paired by index; each click's intent is consumed before the next
        // row is clicked.
        int[] rows = {R.id.ll_my, R.id.rl_collect, R.id.rl_settings, R.id.rl_about};
        Class<?>[] screens = {PersonalInfoActivity.class, FavListActivity.class, SettingsActivity.class, AboutActivityNew.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
