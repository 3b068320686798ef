/*
 * Drives the in-call screen under Robolectric and checks both what it shows and the room state
 * that MeetingServer.latest() keeps for the joined meeting number. Each test starts the backend,
 * binds FRTCService, signs in as alice, then joins through JoinMeetingActivity and replays the
 * started intent into a CallActivity. After that, helpers click toolbar buttons and dialog entries
 * and read views, toasts and the room. The fields number, controller and call are filled by join,
 * so room, person, text, click and row are only usable after it. Two tests synchronize on
 * MeetingServer.latest() so the connecting screen can be inspected before any answer arrives.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.easemob.sqt.FrtcClient;
import com.google.gson.JsonObject;
import com.hyphenate.mp.meeting.JoinMeetingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import frtc.sdk.R;
import frtc.sdk.internal.CallManager;
import frtc.sdk.internal.service.FRTCService;
import frtc.sdk.ui.call.CallActivity;
import frtc.sdk.ui.call.CallOutgoingFragment;
import standin.server.BackendServer;
import standin.server.MeetingServer;

/**
 * The in-call screen's controls and dialogs against the meeting-server and native SDK stand-ins:
 * what the screen shows is what the meeting server's state says after each control.
 */
@RunWith(RobolectricTestRunner.class)
public class InMeetingTest {

    /**
     * One hour in milliseconds (60 × 60 × 1000). Reservations start one HOUR from now and end two
     * from now, so the meeting always lies in the future.
     */
    private static final long HOUR = 3_600_000;
    private BackendServer backend;
    /**
     * Bound before sign-in and destroyed in stop, after the client has left the meeting.
     */
    private ServiceController<FRTCService> service;
    /**
     * Meeting number of the current meeting, set first thing in join; room() and person() look the
     * meeting up by it.
     */
    private String number;
    /**
     * Kept so a test can pause and resume the call screen; call is the activity every view helper
     * reads from.
     */
    private ActivityController<CallActivity> controller;
    private CallActivity call;

    /**
     * Order matters: backend, then service, then sign-in as alice. Camera and audio are granted up
     * front, and aDeniedCameraOpensTheAppSettings revokes the camera again to reach the permission
     * dialog.
     */
    @Before
    public void start() throws Exception {
        backend = AppStart.startBackend();
        service = MeetingCallTest.bindService();
        MeetingsTest.signIn("alice", "alice123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Leaves first and waits until FrtcClient no longer reports a meeting, and only then tears
     * down the service and backend.
     */
    @After
    public void stop() throws Exception {
        FrtcClient.getInstance().leaveMeeting();
        AppStart.waitUntil(() -> !FrtcClient.getInstance().isInMeeting());
        service.destroy();
        backend.stop();
    }

    /** Joins the meeting with its number and password and waits until the screen shows it. */
    private void join(JSONObject m, String password) throws Exception {
        // Stored before joining so room() can find the meeting as soon as the server creates it.
        number = m.getString("meeting_number");
        JoinMeetingActivity join = Robolectric.buildActivity(JoinMeetingActivity.class).setup().get();
        ((EditText) join.findViewById(com.hyphenate.officeautomation.R.id.et_meeting_num)).setText(number);
        ((EditText) join.findViewById(com.hyphenate.officeautomation.R.id.et_meeting_pwd)).setText(password);
        // The join button only starts CallActivity. Its intent is read back from the application
        // and built into a controller here, because Robolectric does not launch started activities
        // by itself.
        join.findViewById(com.hyphenate.officeautomation.R.id.btn_join_meeting).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs create, start and resume, so the call screen is in front when tests begin
        // clicking.
        controller = Robolectric.buildActivity(CallActivity.class, next).setup();
        call = controller.get();
    }

    /**
     * Reserves a meeting as whoever is signed in and joins it with the reserved password. It
     * returns once the server has the room and the title shows that name.
     */
    private void joinOwn(String name) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject m = MeetingsTest.reserve(name, now + HOUR, now + 2 * HOUR);
        join(m, m.getString("meeting_password"));
        AppStart.waitUntil(() -> room() != null && text(R.id.call_meeting_name).equals(name));
    }

    /**
     * Null until the server has created the room, and null again after the link is dropped; waits
     * check this before reading fields.
     */
    private JsonObject room() {
        return MeetingServer.latest().room(number);
    }

    /**
     * Reads people.<uuid> of the room, where uuid is the im_ identity the server uses, such as
     * im_alice.
     */
    private JsonObject person(String uuid) {
        return room().getAsJsonObject("people").getAsJsonObject(uuid);
    }

    private String text(int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    /**
     * Returns "" instead of null when no toast was shown, so equality checks inside waits simply
     * fail and retry. The text is read from the custom toast view tvCustomToast.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvCustomToast)).getText().toString();
    }

    private void click(int id) {
        call.findViewById(id).performClick();
    }

    /**
     * The latest dialog may already be dismissed, so callers that need the open one check
     * isShowing.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The participants dialog's row of that person, or null. */
    private View row(String name) {
        // Opens the participants dialog when there is no dialog, it is hidden, or the latest one
        // is something else, such as the action menu opened by act.
        if (dialog() == null || !dialog().isShowing() || dialog().findViewById(R.id.participant_list) == null) click(R.id.participants_layout);
        ListView list = dialog().findViewById(R.id.participant_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with a null convertView, so every lookup reflects
            // the adapter's current data, not an old view.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.participant_name)).getText().toString())) return row;
        }
        // Null when nobody has that name; waits such as row("Bobby") != null rely on it.
        return null;
    }

    private boolean audioOff(String name) {
        ImageView audio = row(name).findViewById(R.id.audio_status);
        // Compares the resource the audio icon was created from with the audio-off drawable, since
        // the icon itself carries no state.
        return shadowOf(audio.getDrawable()).getCreatedFromResId() == R.drawable.call_icon_participant_audio_off;
    }

    /** Opens that person's actions and taps one. */
    private void act(String name, int action) {
        // Clicking the row opens that person's action dialog, which becomes the latest dialog the
        // next line searches.
        row(name).performClick();
        dialog().findViewById(action).performClick();
    }

    @Test
    public void ownMicrophoneCameraSpeakerAndReceivedVideo() throws Exception {
        joinOwn("Own");
        // First click mutes. The label check comes only after the server's muteAudio turns true.
        click(R.id.mute_layout);
        AppStart.waitUntil(() -> person("im_alice").get("muteAudio").getAsBoolean());
        assertEquals(call.getString(R.string.call_tool_bar_unmute), text(R.id.text_mute));
        click(R.id.video_mute_layout);
        AppStart.waitUntil(() -> person("im_alice").get("muteVideo").getAsBoolean());
        assertEquals(call.getString(R.string.call_tool_bar_video_unmute), text(R.id.text_video_mute));
        // The same button unmutes again, and the server's flag goes back to false.
        click(R.id.mute_layout);
        AppStart.waitUntil(() -> !person("im_alice").get("muteAudio").getAsBoolean());

        // One click of the speaker switch leaves speakerphone off in AudioManager.
        click(R.id.call_speaker_switch);
        assertFalse(((AudioManager) call.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        click(R.id.call_camera_switch);
        // The received-video switch lives in the more menu, so that opens first.
        click(R.id.more_layout);
        click(R.id.remote_video_mute_layout);
        assertEquals(call.getString(R.string.call_tool_bar_receiving_videos), text(R.id.text_remote_video_mute));

        // Home: an ongoing notice brings the call back
        call.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // A homekey CLOSE_SYSTEM_DIALOGS broadcast must lead to a posted notification.
        AppStart.waitUntil(() -> !shadowOf((NotificationManager) call.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void theHostActsOnAParticipant() throws Exception {
        joinOwn("Actions");
        // Bob enters on the server side only; the screen learns of him through the meeting, and
        // the count reads 2.
        MeetingServer.latest().enter(number, "im_bob", "Bob", false, false);
        AppStart.waitUntil(() -> text(R.id.participant_count).equals("2"));

        // First mute action: the row's audio icon turns to audio-off.
        act("Bob", R.id.mute_tv);
        AppStart.waitUntil(() -> audioOff("Bob"));
        act("Bob", R.id.mute_tv); // unmuting someone is letting them unmute: they are told
        // The second press does not change the icon; the server's record of Bob gains an allowed
        // key.
        AppStart.waitUntil(() -> person("im_bob").has("allowed"));
        // The lecture action toggles: first press makes Bob lecturer on screen and on the server,
        // second press empties both.
        act("Bob", R.id.lecture_tv);
        AppStart.waitUntil(() -> ((TextView) row("Bob").findViewById(R.id.role)).getText().toString()
                .contains(call.getString(R.string.call_participants_lecturer)));
        assertEquals("im_bob", room().get("lecturer").getAsString());
        act("Bob", R.id.lecture_tv);
        AppStart.waitUntil(() -> ((TextView) row("Bob").findViewById(R.id.role)).getText().toString().isEmpty());
        assertEquals("", room().get("lecturer").getAsString());
        // Pin toggles the same way: pin_status goes VISIBLE, then GONE, and the server's pinned
        // ends as "".
        act("Bob", R.id.pin_tv);
        AppStart.waitUntil(() -> row("Bob").findViewById(R.id.pin_status).getVisibility() == View.VISIBLE);
        act("Bob", R.id.pin_tv);
        AppStart.waitUntil(() -> row("Bob").findViewById(R.id.pin_status).getVisibility() == View.GONE);
        assertEquals("", room().get("pinned").getAsString());
        // Rename goes through the rename dialog's positive button, after which the row is found
        // under the new name and the server's displayName matches.
        act("Bob", R.id.change_name_tv);
        ((EditText) dialog().findViewById(R.id.rename_input)).setText("Bobby");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.waitUntil(() -> row("Bobby") != null);
        assertEquals("Bobby", person("im_bob").get("displayName").getAsString());
        // Removing Bobby drops the count to 1 and shows the disconnect notice.
        act("Bobby", R.id.remove_tv);
        AppStart.waitUntil(() -> text(R.id.participant_count).equals("1"));
        AppStart.waitUntil(() -> call.getString(R.string.call_disconnect_participants_notice).equals(toast()));
    }

    @Test
    public void muteAllUnmuteRequestsAndUnmuteAll() throws Exception {
        joinOwn("Quiet");
        MeetingServer.latest().enter(number, "im_bob", "Bob", false, false);
        MeetingServer.latest().enter(number, "im_carol", "Carol", false, false);
        AppStart.waitUntil(() -> text(R.id.participant_count).equals("3"));

        // Mute all opens a confirmation whose allow-unmute switch is unchecked, so muted people
        // get allowSelfUnmute false.
        click(R.id.participants_layout);
        dialog().findViewById(R.id.mute_all).performClick();
        ((Switch) dialog().findViewById(R.id.switch_allow_unmute)).setChecked(false);
        dialog().findViewById(R.id.mute_all_btn).performClick();
        AppStart.waitUntil(() -> call.getString(R.string.call_mute_all_success).equals(toast()));
        // Bob and Carol are muted, while alice, who issued it, keeps her microphone.
        assertTrue(person("im_bob").get("muteAudio").getAsBoolean() && person("im_carol").get("muteAudio").getAsBoolean());
        assertFalse(person("im_alice").get("muteAudio").getAsBoolean());
        assertFalse(person("im_bob").get("allowSelfUnmute").getAsBoolean());

        // both ask to speak: the host hears it and lets Bob speak
        MeetingServer.latest().requestUnmute(number, "im_bob");
        MeetingServer.latest().requestUnmute(number, "im_carol");
        // The participants button shows itself selected once unmute requests are pending.
        AppStart.waitUntil(() -> call.findViewById(R.id.participants_layout).isSelected());
        click(R.id.participants_layout);
        Dialog people = dialog();
        ListView requests = people.findViewById(R.id.request_list);
        AppStart.waitUntil(() -> requests.getAdapter().getCount() == 2);
        // Agrees to the first request row, which is Bob's: afterwards only Bob may unmute himself
        // and only Carol's request remains.
        requests.getAdapter().getView(0, null, requests).findViewById(R.id.agree_btn).performClick();
        AppStart.waitUntil(() -> call.getString(R.string.call_permissions_rsp_toast).equals(toast()));
        assertTrue(person("im_bob").get("allowSelfUnmute").getAsBoolean());
        assertFalse(person("im_carol").get("allowSelfUnmute").getAsBoolean());
        assertEquals(Collections.singleton("im_carol"), room().getAsJsonObject("requests").keySet());

        // Uses the participants dialog held in people, since the latest dialog will be the
        // unmute-all confirmation. Unmute all then clears the pending requests too.
        people.findViewById(R.id.unmute_all).performClick();
        dialog().findViewById(R.id.unmute_all_btn).performClick();
        AppStart.waitUntil(() -> !person("im_carol").get("muteAudio").getAsBoolean());
        assertEquals(0, room().getAsJsonObject("requests").size());
    }

    @Test
    public void aParticipantWhoIsNotTheHost() throws Exception {
        // Bob reserves the meeting, so he is its host; alice signs back in and joins as a plain
        // participant.
        MeetingsTest.signIn("bob", "bob123");
        long now = System.currentTimeMillis();
        JSONObject m = MeetingsTest.reserve("Bob's", now + HOUR, now + 2 * HOUR);
        MeetingsTest.signIn("alice", "alice123");
        join(m, m.getString("meeting_password"));
        AppStart.waitUntil(() -> room() != null && text(R.id.call_meeting_name).equals("Bob's"));
        // Bob enters only on the server side.
        MeetingServer.latest().enter(number, "im_bob", "Bob", false, false);

        // no host actions are offered; the one that is, the server refuses
        assertEquals(View.GONE, call.findViewById(R.id.live_layout).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.start_overlay_layout).getVisibility());
        AppStart.waitUntil(() -> row("Bob") != null);
        // The participants dialog hides its host bar as well.
        assertEquals(View.GONE, dialog().findViewById(R.id.host_bar).getVisibility());
        // Mute is still offered on Bob's row, pin is not; the mute is refused with a failure
        // toast, and Bob stays unmuted.
        act("Bob", R.id.mute_tv);
        assertEquals(View.GONE, dialog().findViewById(R.id.pin_tv).getVisibility());
        AppStart.waitUntil(() -> call.getString(R.string.call_participant_dialog_content_fail).equals(toast()));
        assertFalse(person("im_bob").get("muteAudio").getAsBoolean());

        // muted by the host for good: the microphone button asks the host instead
        MeetingServer.latest().hostMute(number, Collections.singletonList("im_alice"), false);
        AppStart.waitUntil(() -> text(R.id.text_mute).equals(call.getString(R.string.call_tool_bar_unmute)));
        // The mute button now files a request to the host, seen in the room's requests, and does
        // not unmute her.
        click(R.id.mute_layout);
        AppStart.waitUntil(() -> call.getString(R.string.call_unmute_self_request_success).equals(toast()));
        assertTrue(room().getAsJsonObject("requests").has("im_alice"));

        // the host lets her speak: she is asked, and unmutes herself
        MeetingServer.latest().hostAllowUnmute(number, Collections.singletonList("im_alice"));
        AppStart.waitUntil(() -> dialog().findViewById(R.id.title) != null
                && call.getString(R.string.incall_unmute_allowed).equals(((TextView) dialog().findViewById(R.id.title)).getText().toString()));
        dialog().findViewById(R.id.positive_btn).performClick();
        AppStart.waitUntil(() -> !person("im_alice").get("muteAudio").getAsBoolean());
        assertEquals(call.getString(R.string.call_tool_bar_mute), text(R.id.text_mute));
    }

    @Test
    public void overlayMessageChecksItsInput() throws Exception {
        joinOwn("Notice");
        // The stop entry is hidden while no overlay is running.
        assertEquals(View.GONE, call.findViewById(R.id.stop_overlay_layout).getVisibility());
        click(R.id.more_layout);
        click(R.id.start_overlay_layout);
        Dialog overlay = dialog();
        EditText content = overlay.findViewById(R.id.content_input);
        EditText times = overlay.findViewById(R.id.times_input);
        // A content of one space is rejected as empty, so the check looks past whitespace.
        content.setText(" ");
        overlay.findViewById(R.id.btn_complete).performClick();
        assertEquals(call.getString(R.string.call_overlay_content_empty_notice), toast());
        // new char[1025] is 1025 NUL characters turned into x's. That length is rejected with the
        // length notice.
        content.setText(new String(new char[1025]).replace('\0', 'x'));
        overlay.findViewById(R.id.btn_complete).performClick();
        assertEquals(call.getString(R.string.call_overlay_content_length_notice), toast());
        content.setText("Break at ten");
        // A repeat count of 1000 is rejected, and the dialog stays open for another try.
        times.setText("1000");
        overlay.findViewById(R.id.btn_complete).performClick();
        assertEquals(call.getString(R.string.call_overlay_repeat_value_notice), toast());
        assertTrue(overlay.isShowing());

        // Repeat 2 is accepted: the overlay view becomes visible with the text as its content
        // description, and the server stores repeat 2.
        times.setText("2");
        overlay.findViewById(R.id.btn_complete).performClick();
        View message = call.findViewById(R.id.overlay_message);
        AppStart.waitUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Break at ten", message.getContentDescription());
        assertEquals(2, room().getAsJsonObject("overlay").get("repeat").getAsInt());

        // Stopping from the more menu hides the overlay view and shows the stopped notice.
        click(R.id.more_layout);
        click(R.id.stop_overlay_layout);
        AppStart.waitUntil(() -> message.getVisibility() == View.GONE);
        AppStart.waitUntil(() -> call.getString(R.string.call_overlay_stopped_notice).equals(toast()));
    }

    /** Opens the live or recording dialog from the more menu. */
    private Dialog liveOrRecord(int id) {
        // Each call opens a new dialog, so two calls in a row give two dialogs for the same
        // action.
        click(R.id.more_layout);
        click(id);
        return dialog();
    }

    @Test
    public void liveAndRecordingWithTheirErrorCodes() throws Exception {
        joinOwn("Broadcast");
        // Both start dialogs are opened before either is confirmed, so the second confirmation
        // hits a live that is already running and is refused.
        Dialog first = liveOrRecord(R.id.live_layout);
        Dialog second = liveOrRecord(R.id.live_layout);
        first.findViewById(R.id.positive_btn).performClick();
        AppStart.waitUntil(() -> call.getString(R.string.call_start_live_toast_content).equals(toast()));
        assertEquals(call.getString(R.string.call_tool_bar_stop_live), text(R.id.text_live));
        // Starting live gives the room a live_password of six characters.
        assertEquals(6, room().get("live_password").getAsString().length());
        second.findViewById(R.id.positive_btn).performClick();
        AppStart.waitUntil(() -> call.getString(R.string.cannot_start_live_repeatedly).equals(toast()));
        // A third dialog, opened while live runs, stops it.
        liveOrRecord(R.id.live_layout).findViewById(R.id.positive_btn).performClick();
        AppStart.waitUntil(() -> !room().get("live").getAsBoolean());

        // Recording follows the same pattern: the first confirmation starts, the stale second one
        // is refused, a new one stops.
        first = liveOrRecord(R.id.record_layout);
        second = liveOrRecord(R.id.record_layout);
        first.findViewById(R.id.positive_btn).performClick();
        AppStart.waitUntil(() -> call.getString(R.string.call_start_record_toast_content).equals(toast()));
        assertEquals(call.getString(R.string.call_tool_bar_stop_record), text(R.id.text_record));
        second.findViewById(R.id.positive_btn).performClick();
        AppStart.waitUntil(() -> call.getString(R.string.cannot_start_record_repeatedly).equals(toast()));
        liveOrRecord(R.id.record_layout).findViewById(R.id.positive_btn).performClick();
        AppStart.waitUntil(() -> text(R.id.text_record).equals(call.getString(R.string.call_tool_bar_start_record)));
    }

    @Test
    public void sharingInvitationAndDetails() throws Exception {
        joinOwn("Share");
        // Share content toggles the button label between stop and share.
        click(R.id.share_content_layout);
        AppStart.waitUntil(() -> text(R.id.text_share_content).equals(call.getString(R.string.call_tool_bar_stop_content)));
        click(R.id.share_content_layout);
        AppStart.waitUntil(() -> text(R.id.text_share_content).equals(call.getString(R.string.call_tool_bar_share_content)));

        click(R.id.more_layout);
        click(R.id.invite_layout);
        // The invitation's copy button puts text holding the meeting number on the clipboard.
        dialog().findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) call.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(number));

        // The title hotspot opens meeting details, which show the number and lead to network and
        // call statistics.
        click(R.id.call_title_more_hotspot);
        Dialog details = dialog();
        assertEquals(number, ((TextView) details.findViewById(R.id.meeting_number_content)).getText().toString());
        details.findViewById(R.id.network_stat).performClick();
        TextView rate = details.findViewById(R.id.rate_tx);
        // The network view's transmit rate must come to contain 4096.
        AppStart.waitUntil(() -> rate.getText().toString().contains("4096"));
        details.findViewById(R.id.statistics).performClick();
        TableLayout rows = call.findViewById(R.id.call_stat_value);
        // The statistics table gets one row, whose first cell reads local.
        AppStart.waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("local", ((TextView) ((TableRow) rows.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void aWrongPasscodeIsAskedForAgain() throws Exception {
        long now = System.currentTimeMillis();
        JSONObject m = MeetingsTest.reserve("Locked", now + HOUR, now + 2 * HOUR);
        // Joining alice's own meeting with an empty password makes the call screen ask for the
        // passcode.
        join(m, "");
        AppStart.waitUntil(() -> call.findViewById(R.id.meeting_password) != null);
        ((EditText) call.findViewById(R.id.meeting_password)).setText("nope");
        // A wrong passcode is rejected with a toast and the field is offered again; the right one
        // joins.
        call.findViewById(R.id.positive_btn).performClick();
        AppStart.waitUntil(() -> call.getString(R.string.call_passcode_rejected).equals(toast()));
        AppStart.waitUntil(() -> call.findViewById(R.id.meeting_password) != null);
        ((EditText) call.findViewById(R.id.meeting_password)).setText(m.getString("meeting_password"));
        call.findViewById(R.id.positive_btn).performClick();
        AppStart.waitUntil(() -> room() != null);
        assertNotNull(person("im_alice"));
    }

    @Test
    public void aDroppedLinkAsksToRejoinTheSameMeeting() throws Exception {
        joinOwn("Dropped");
        // Dropping alice's link for a network disconnect removes her room and brings up the rejoin
        // AlertDialog.
        MeetingServer.latest().dropLink(number, "im_alice", CallManager.CallEndCode.REASON_NETWORK_DISCONNECT);
        AppStart.waitUntil(() -> dialog() instanceof AlertDialog
                && call.getString(R.string.incall_rejoin_title).equals(shadowOf((AlertDialog) dialog()).getTitle().toString()));
        assertNull(room());
        synchronized (MeetingServer.latest()) { // the meeting server, its lock held, answers nothing meanwhile
            ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(call.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof CallOutgoingFragment);
        }
        // Once released, rejoin finishes: the room exists, the fragment container is hidden, alice
        // is in the meeting and the control bar shows.
        AppStart.waitUntil(() -> room() != null && call.findViewById(R.id.fragment_container).getVisibility() == View.INVISIBLE);
        assertNotNull(person("im_alice"));
        assertTrue(FrtcClient.getInstance().isInMeeting());
        assertEquals(View.VISIBLE, call.findViewById(R.id.call_control_bar).getVisibility());
    }

    @Test
    public void theConnectingScreenGivesUpAfterAMinute() throws Exception {
        long now = System.currentTimeMillis();
        JSONObject m = MeetingsTest.reserve("Silent", now + HOUR, now + 2 * HOUR);
        synchronized (MeetingServer.latest()) { // the meeting server, its lock held, answers nothing meanwhile
            // Joining while the server is held keeps the screen on CallOutgoingFragment.
            join(m, m.getString("meeting_password"));
            assertTrue(call.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof CallOutgoingFragment);
            // Advances the main looper's clock by 60 seconds with no answer, which makes the
            // connecting screen give up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        }
        // The activity finishes, the client is not in a meeting, and no room was created.
        AppStart.waitUntil(call::isFinishing);
        assertFalse(FrtcClient.getInstance().isInMeeting());
        assertNull(room());
    }

    @Test
    public void turningThePhoneIsFollowedWhileTheCallIsInFront() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must be added before joining so the call screen finds a sensor to
        // listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        joinOwn("Turning");
        // One listener while resumed; pausing removes it, resuming adds it back.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        controller.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        controller.resume();
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void aDeniedCameraOpensTheAppSettings() throws Exception {
        // Denying the camera before joining brings up the incall_permission_title dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        joinOwn("Denied");
        assertEquals(call.getString(R.string.incall_permission_title), ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        // Its positive button opens the application details settings for this package.
        dialog().findViewById(R.id.positive_btn).performClick();
        Intent settings = shadowOf(call).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + call.getPackageName(), settings.getDataString());
    }

    @Test
    public void aTapOnTheMeetingShowsOrHidesTheControlBar() throws Exception {
        joinOwn("Tap");
        View bar = call.findViewById(R.id.call_control_bar);
        // The bar is visible once the meeting shows; each tap on the meeting view flips it between
        // INVISIBLE and VISIBLE.
        AppStart.waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        click(R.id.in_meeting_view);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        click(R.id.in_meeting_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
