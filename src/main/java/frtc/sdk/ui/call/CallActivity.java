/*
 * Drives the in-call screen from two inputs. onServiceMessage takes numbered service messages and
 * updates state flags, the control bar, the overlay and the participant lists. onResult turns each
 * meeting-server request outcome into a result runnable posted to the main-thread handler. User
 * actions arrive through onIndexSelected and the dialogs' shared listener, which call the request
 * methods here; these build parameters through FrtcSdk and send them through its core. The
 * activity registers itself as FrtcSdk's call screen and as the core's result listener in
 * onCreate, and onDestroy clears both only while it is still the registered screen.
 */
package frtc.sdk.ui.call;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import frtc.sdk.AllowUnmuteParam;
import frtc.sdk.CommonMeetingParam;
import frtc.sdk.DisconnectParticipantParam;
import frtc.sdk.LiveMeetingParam;
import frtc.sdk.MuteAllParam;
import frtc.sdk.MuteParam;
import frtc.sdk.PinForMeetingParam;
import frtc.sdk.R;
import frtc.sdk.StartOverlayParam;
import frtc.sdk.StopOverlayParam;
import frtc.sdk.UnMuteAllParam;
import frtc.sdk.bean.ChangeDisplayNameParticipantsParam;
import frtc.sdk.bean.LectureParam;
import frtc.sdk.interfaces.FrtcSdk;
import frtc.sdk.interfaces.MeetingJoinInfo;
import frtc.sdk.interfaces.PermissionHelper;
import frtc.sdk.internal.CallManager;
import frtc.sdk.internal.impl.FrtcSdkCore;
import frtc.sdk.internal.impl.MediaImpl;
import frtc.sdk.internal.impl.SessionImpl;
import frtc.sdk.internal.jni.support.CallState;
import frtc.sdk.internal.jni.support.CallStatus;
import frtc.sdk.internal.jni.support.ContentState;
import frtc.sdk.internal.jni.support.ContentStatus;
import frtc.sdk.internal.jni.support.LecturerInfo;
import frtc.sdk.internal.jni.support.MeetingInfoNotify;
import frtc.sdk.internal.model.SvcLayoutChangeEvent;
import frtc.sdk.ui.main.CallActivityCallback;
import frtc.sdk.ui.main.ConfirmDialog;
import frtc.sdk.internal.jni.support.UnmuteRequest;
import frtc.sdk.internal.jni.support.UnmuteRequestNotify;
import frtc.sdk.internal.model.ChannelStatList;
import frtc.sdk.internal.model.ParticipantInfo;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.internal.service.ImplProvider;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;
import frtc.sdk.ui.config.UserSetting;
import frtc.sdk.ui.config.UserSettingHelper;
import frtc.sdk.view.InMeetingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The in-call screen: the video area (InMeetingView), the control bar and its more menu, the
 * outgoing, passcode and disconnecting states in fragment_container, the overlay message, and the
 * dialogs of the controls (participants and their host actions, mute all, unmute requests, overlay,
 * live, recording, invitation, details and statistics, hang-up). Requests go to the meeting server
 * through FrtcSdk's core; their results come back as the result runnables of this package, and the
 * meeting's state as the service's messages that FrtcSdk hands on.
 */
public class CallActivity extends Activity implements OnIndexSelectedListener, FrtcSdkCore.ResultListener {

    public static final String TAG = "CallActivity";
    public static final String EXTRA_RESULT = "frtc.sdk.ui.call.CallActivity.EXTRA_RESULT";

    /**
     * The participants list of the screen.
     */
    public interface ParticipantView {
        /**
         * In the implementation that showParticipants installs, the argument is ignored and the
         * list is rebuilt from rows().
         */
        void updateParticipants(List<ParticipantInfo> participants);

        /**
         * Shows or hides the unmute-request notice, naming who asked.
         */
        void updateState(String name, boolean requested, boolean visible);
    }

    /**
     * The local media of the call.
     */
    public interface RtcManager {
        void muteLocalAudio(boolean muted);

        void muteLocalVideo(boolean muted);

        void setPIP(boolean enabled);

        void contentOrientationChanged(int rotation);

        void screenOrientationChanged(int rotation);
    }

    /**
     * A client of the meeting server.
     */
    public interface ServerClient {
        void setServerAddress(String server);
    }

    /**
     * Own microphone state. It is set from the join info in onCreate, by message 1213 and by
     * toggleAudio, and LocalMedia sends it with videoMuted on every local mute change.
     */
    boolean audioMuted;
    boolean videoMuted;
    boolean pipEnabled;
    boolean recoveringVideoMute;
    boolean pendingVideoMuteRecovery;
    boolean allMuted;
    boolean isRecording;
    boolean liveStarted;
    /**
     * The share button and handleScreenOff flip sharing before the service answers; message 1011
     * then sets both flags from the reported content state.
     */
    boolean sharing;
    boolean sharingContent;
    boolean unmuteRequested;
    long unmuteRequestTime;
    boolean resumeDialogShowing;
    boolean resumePending;
    boolean showResumePrompt;
    int currentRotation;
    int currentContentRotation;
    /**
     * True between onResume and onPause, and read through isForeground.
     */
    private boolean foreground;

    /**
     * Replaced by a fresh copy on each onParticipants call, with this user moved to index 0;
     * rows() reads it.
     */
    List<ParticipantInfo> participants = new ArrayList<>();
    /**
     * In this class, entries are added only by message 1214 and only for a uuid not yet listed, so
     * each requester appears once. The list is shared with unmuteRequestAdapter while the
     * participants dialog is open.
     */
    List<UnmuteRequest> unmuteRequests = new ArrayList<>();

    /**
     * The handler runs on the main looper. onResult arrives on an HTTP thread, so its UI work is
     * posted here, as are the delayed finish and the connect and reconnect steps.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    Runnable dismissDialogRunnable;
    Dialog autoDismissDialog;
    View moreMenuView;
    ControlBar controlBar;
    ParticipantView participantView;
    UnmuteRequestAdapter unmuteRequestAdapter;
    RtcManager rtcManager;
    UserSetting meetingInfo;
    ServerClient callClient;
    ServerClient apiClient;

    /**
     * One listener object is handed to every dialog's setListener, and it also takes the audio
     * toggle and the participants button.
     */
    private final CallEventListener events = new CallScreenListener(this);
    private CallStateManager stateManager;
    private TextView meetingNumberView;
    private InMeetingView inMeetingView;
    private MessageScrollView overlayView;
    private MeetingDetailsDialog detailsDialog;
    private CallStatisticsView statisticsView;
    private HomeKeyReceiver homeKeyReceiver;
    private ScreenListener screenListener;
    private CallOrientationListener orientationListener;
    private MeetingJoinInfo joinInfo; // kept to rejoin after a dropped link
    /**
     * Set on the first CONNECTED status and cleared on DISCONNECTED. It keeps the connect steps
     * from running twice and gates the more menu.
     */
    private boolean connected;
    /**
     * False only while the host has muted this user without allowing self unmute; in that state
     * toggleAudio asks the host instead of unmuting.
     */
    private boolean selfUnmuteAllowed = true;
    private boolean speakerOn = true;
    private boolean remoteVideoMuted;
    /**
     * These hold the uuids from the latest 1088 and 1086 messages. They are never null, so the
     * equals calls in rows() and toggleLecturer need no null check.
     */
    private String lecturer = "";
    private String pinned = "";

    /**
     * The orientation listener runs only while the screen is visible, paired with disable in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
        orientationListener.enable();
    }

    @Override
    protected void onPause() {
        foreground = false;
        orientationListener.disable();
        super.onPause();
    }

    /**
     * Static, so package classes holding the activity can read the private foreground flag.
     */
    static boolean isForeground(CallActivity activity) {
        return activity.foreground;
    }

    static String shareState(CallActivity activity) {
        return "sharing=" + activity.sharing + ", sharingContent=" + activity.sharingContent;
    }

    /**
     * The dialog telling that recording failed.
     */
    static void showRecordFailDialog(CallActivity activity, String title) {
        // Only the title is shown; the message is left empty.
        activity.showMessageDialog(title, "");
    }

    /**
     * Shows whether the meeting is being recorded.
     */
    static void updateRecordState(CallActivity activity, boolean recording) {
        if (activity.controlBar != null) {
            activity.controlBar.updateRecordState(recording);
        }
    }

    /**
     * The shared handling of a failed request.
     */
    static void toastRequestFailed(CallActivity activity, ResultType resultType) {
        // The result type goes only to the log; the user sees the same generic failure text
        // whatever the cause.
        Log.w(TAG, "request failed: " + resultType);
        ToastHelper.show(activity, activity.getString(R.string.call_participant_dialog_content_fail), Toast.LENGTH_SHORT);
    }

    void showMessageDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.call_dialog_positive_btn, null)
                .show();
    }

    void showLiveFailDialog(String title) {
        showMessageDialog(title, "");
    }

    /**
     * Setup order matters here. The views and the control bar must exist before the join info is
     * applied to them and before the replayed messages at the end touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_activity);
        // This settings object is later filled with meeting data by message 1202 and with live
        // data by message 1128.
        meetingInfo = UserSettingHelper.getInstance(this).getUserSetting();
        meetingNumberView = findViewById(R.id.call_meeting_number);
        overlayView = findViewById(R.id.overlay_message);
        controlBar = new ControlBar(this, this, findViewById(R.id.call_control_bar));
        // LocalMedia is an inner class, so it reads this activity's audioMuted, videoMuted and
        // inMeetingView directly.
        rtcManager = new LocalMedia();
        // One MediaImpl and one SessionImpl are created here, and the provider hands the view the
        // same instances on every call.
        MediaImpl media = new MediaImpl();
        SessionImpl session = new SessionImpl();
        inMeetingView = findViewById(R.id.in_meeting_view);
        inMeetingView.init(new ImplProvider() {
            @Override
            public MediaImpl getMediaImpl() {
                return media;
            }

            @Override
            public SessionImpl getSessionImpl() {
                return session;
            }
        }, findViewById(R.id.surface_container), findViewById(R.id.content_parent),
                findViewById(R.id.left_indicator), findViewById(R.id.right_indicator), findViewById(R.id.content_container));
        inMeetingView.setOnClickListener(new ActionClickListener(this));
        // Created here but only enabled in onResume.
        orientationListener = new CallOrientationListener(this, this, SensorManager.SENSOR_DELAY_NORMAL);
        statisticsView = new CallStatisticsView(findViewById(R.id.call_statistics));
        stateManager = new CallStateManager(findViewById(R.id.fragment_container), getFragmentManager());
        FrtcSdk sdk = FrtcSdk.getInstance();
        // From here on FrtcSdk's getCallScreen returns this activity; onDestroy clears that only
        // if it still does.
        sdk.setCallScreen(this);
        joinInfo = sdk.getMeetingJoinInfo();
        // Without join info, both mute flags stay false and this screen does not register as
        // result listener here; rejoinCall is the other place that registers it.
        if (joinInfo != null) {
            meetingNumberView.setText(joinInfo.getMeetingNumber());
            audioMuted = joinInfo.isMuteAudio();
            videoMuted = joinInfo.isMuteVideo();
            sdk.getCore().setResultListener(this);
        }
        // The bar is set from the flags either way, so with no join info it shows the microphone
        // and camera as on.
        controlBar.updateAudioMuteState(audioMuted ? ControlBar.AUDIO_MUTE_STATE.MUTE : ControlBar.AUDIO_MUTE_STATE.UNMUTE);
        controlBar.updateVideoMuteState(videoMuted);
        controlBar.updateSpeakerState(ControlBar.SPEAKER_STATE.ON);
        controlBar.updateRemoteVideoState(false);
        // The screen starts in the outgoing state until message 1003 reports CONNECTED and posts
        // ShowMainRunnable.
        stateManager.showOutgoing(new Bundle());
        // A missing camera or microphone permission only brings up a dialog that points to the app
        // settings; setup goes on regardless.
        if (!PermissionHelper.hasPermission(this, Manifest.permission.CAMERA) || !PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            LiveRecordDialog denied = new LiveRecordDialog(this, getString(R.string.incall_permission_title), getString(R.string.incall_permission_content),
                    getString(R.string.call_dialog_negative_btn), getString(R.string.incall_settings));
            denied.setCallback(new AppSettingsListener(this));
            denied.show();
        }
        homeKeyReceiver = new HomeKeyReceiver();
        // Notification channels exist from API 26 on, so the channel is created only on those
        // versions.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("channelNotice", getString(R.string.frtc_meeting_name), NotificationManager.IMPORTANCE_LOW));
        }
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs close, as on a home key
        // press; onDestroy unregisters this receiver.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        screenListener = new ScreenListener(this);
        screenListener.startListening(new ScreenStateListener(this));
        // the call may have moved on before this screen was up
        if (sdk.getCallStatus() != null) {
            // The messages are replayed with an empty bundle. Cases 1003 and 1202 read their data
            // from FrtcSdk, not from the bundle, so nothing is lost.
            onServiceMessage(1003, new Bundle());
        }
        if (sdk.getMeetingInfo() != null) {
            onServiceMessage(1202, new Bundle());
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(homeKeyReceiver);
        screenListener.stopListening();
        inMeetingView.onCallDisconnected();
        // Another call screen may have registered since; clearing only this screen's own
        // registration leaves that one connected.
        if (FrtcSdk.getInstance().getCallScreen() == this) {
            FrtcSdk.getInstance().setCallScreen(null);
            if (FrtcSdk.getInstance().getCore() != null) {
                FrtcSdk.getInstance().getCore().setResultListener(null);
            }
        }
        super.onDestroy();
    }

    /** A message of the FRTC service about the running call, as FrtcSdk hands it on. */
    public void onServiceMessage(int what, Bundle data) {
        FrtcSdk sdk = FrtcSdk.getInstance();
        // The bundle key under which the parcelable payload of the messages is stored.
        String key = "frtc.sdk.internal.model.SDKMsg.Keys.DATA";
        switch (what) {
            case 1003:
                CallStatus status = sdk.getCallStatus();
                // The !connected guard runs the connect steps once per connection, even if
                // CONNECTED is reported again or replayed from onCreate.
                if (status.getCallState() == CallState.CALL_STATE_CONNECTED && !connected) {
                    connected = true;
                    mHandler.post(new ShowMainRunnable(this));
                    controlBar.showBar();
                    inMeetingView.onCallConnected();
                } else if (status.getCallState() == CallState.CALL_STATE_DISCONNECTED) {
                    connected = false;
                    controlBar.hideBar();
                    stateManager.showDisconnecting(getString(R.string.call_disconnected, status.getReason()));
                    // Only a network drop or a meeting interruption offers rejoining; any other
                    // end reason closes the screen one second later. For example, a reason equal
                    // to REASON_MEETING_INTERRUPT's ordinal shows the rejoin dialog.
                    if (status.getReason() == CallManager.CallEndCode.REASON_NETWORK_DISCONNECT.ordinal()
                            || status.getReason() == CallManager.CallEndCode.REASON_MEETING_INTERRUPT.ordinal()) {
                        ConfirmDialog rejoin = new ConfirmDialog(this, getString(R.string.incall_rejoin_title), getString(R.string.incall_rejoin_content),
                                getString(R.string.call_dialog_negative_btn), getString(R.string.incall_rejoin));
                        rejoin.setConfirmListener(new CallRejoinConfirmListener(this));
                        rejoin.show();
                    } else {
                        mHandler.postDelayed(new FinishActivityRunnable(this), 1000);
                    }
                }
                break;
            case 1202:
                // Host status comes with the meeting info, so the overlay controls are recomputed
                // here. A host with no overlay showing sees start, a host with one showing sees
                // stop, and other users see neither.
                MeetingInfoNotify info = sdk.getMeetingInfo();
                MeetingJoinInfo join = sdk.getMeetingJoinInfo();
                controlBar.setMeetingName(info.getMeetingName());
                meetingNumberView.setText(info.getMeetingNumber());
                // The password comes from the join info, and is empty when there is none.
                meetingInfo.setMeeting(info, join == null ? "" : join.getMeetingPwd(), info.getDisplayName());
                controlBar.setOverlayVisible(isHost(), isHost());
                boolean overlaid = overlayView.getVisibility() == View.VISIBLE;
                findViewById(R.id.start_overlay_layout).setVisibility(isHost() && !overlaid ? View.VISIBLE : View.GONE);
                findViewById(R.id.stop_overlay_layout).setVisibility(isHost() && overlaid ? View.VISIBLE : View.GONE);
                break;
            case 1005:
                ChannelStatList stats = data.getParcelable(key);
                // Statistics go to the details dialog and to the panel only while each is showing;
                // a null payload is ignored.
                if (detailsDialog != null && detailsDialog.isShowing() && stats != null) {
                    detailsDialog.updateStatistics(stats);
                }
                if (statisticsView.isShowing() && stats != null) {
                    statisticsView.update(stats);
                }
                break;
            case 1011:
                ContentStatus content = data.getParcelable(key);
                // Only CONTENT_STATE_SENDING counts as sharing. A null status or any other state
                // clears both flags, overriding what the share button set.
                sharingContent = content != null && ContentState.CONTENT_STATE_SENDING.name().equals(content.getContentState());
                sharing = sharingContent;
                controlBar.updateContentState(sharingContent);
                break;
            case 1086:
                SvcLayoutChangeEvent layout = data.getParcelable(key);
                // Pin and lecturer changes re-run onParticipants on the current list, so the
                // pinned and lecturer marks in the open participants dialog refresh.
                pinned = layout.getPinUuId() == null ? "" : layout.getPinUuId();
                inMeetingView.onLayoutData(layout);
                onParticipants(participants);
                break;
            case 1088:
                LecturerInfo lecture = data.getParcelable(key);
                lecturer = lecture.getUuid() == null ? "" : lecture.getUuid();
                onParticipants(participants);
                break;
            case 1126:
                controlBar.setParticipantCount(String.valueOf(data.getInt("participantsNum")));
                break;
            case 1127:
                showOverlay(data);
                break;
            case 1128:
                // Anything but the exact string started, including a missing value, counts as
                // stopped.
                liveStarted = "started".equals(data.getString("liveStatus"));
                isRecording = "started".equals(data.getString("recordingStatus"));
                meetingInfo.setLive(data.getString("liveMeetingUrl"), data.getString("liveMeetingPwd"));
                controlBar.updateLiveState(liveStarted);
                controlBar.updateRecordState(isRecording);
                break;
            case 1213:
                audioMuted = data.getBoolean("muted");
                // Muted with allowSelfUnmute false gives false, so the next tap asks the host.
                // Muted with it true, or not muted at all, gives true.
                selfUnmuteAllowed = !audioMuted || data.getBoolean("allowSelfUnmute");
                controlBar.updateAudioMuteState(audioMuted ? ControlBar.AUDIO_MUTE_STATE.MUTE : ControlBar.AUDIO_MUTE_STATE.UNMUTE);
                rtcManager.muteLocalAudio(audioMuted);
                break;
            case 1214:
                UnmuteRequestNotify notify = data.getParcelable(key);
                // Requests are matched by uuid. A uuid already listed is skipped, so later notices
                // that repeat it open no dialog; each new request is appended and gets its own
                // dialog.
                List<String> known = new ArrayList<>();
                for (UnmuteRequest request : unmuteRequests) {
                    known.add(request.getUuid());
                }
                for (UnmuteRequest request : notify.getUnmuteRequestNotify()) {
                    if (!known.contains(request.getUuid())) { // a short notice names who asks
                        unmuteRequests.add(request);
                        UnmuteRequestDialog dialog = new UnmuteRequestDialog(this, request);
                        dialog.setDismissListener(events);
                        dialog.show();
                    }
                }
                // The adapter exists only while the participants dialog is open, since dismissing
                // it sets the field to null.
                if (unmuteRequestAdapter != null) {
                    unmuteRequestAdapter.setRequests(unmuteRequests);
                    unmuteRequestAdapter.refresh();
                }
                controlBar.setRequestBadgeVisible(!unmuteRequests.isEmpty());
                break;
            case 1215:
                // The host allowed unmuting. The flag is set before the dialog, so a later
                // toggleAudio unmutes locally instead of asking again.
                selfUnmuteAllowed = true;
                LiveRecordDialog allowed = new LiveRecordDialog(this, getString(R.string.incall_unmute_allowed), "",
                        getString(R.string.call_dialog_negative_btn), getString(R.string.call_tool_bar_unmute));
                allowed.setCallback(new UnmuteCallback(this));
                allowed.show();
                break;
            case 1311:
                stateManager.showPasscode();
                break;
            case 1312:
                // After a rejected passcode the user is told, and the passcode prompt is shown
                // again.
                ToastHelper.show(this, getString(R.string.call_passcode_rejected), Toast.LENGTH_SHORT);
                stateManager.showPasscode();
                break;
            // Other message codes are ignored.
            default:
                break;
        }
    }

    /** The people in the meeting and their mute states; this device's user first. */
    public void onParticipants(List<ParticipantInfo> people) {
        // This compares each uuid with this user's own id, which is never null.
        String me = myUuid();
        // The list itself is copied, so later changes to the caller's list do not reach this one.
        participants = new ArrayList<>(people);
        // A single pass: when this user's uuid is found at i, that entry swaps with index 0 and
        // the old first entry moves to i. For example, [A, B, me] becomes [me, B, A]. The loop
        // keeps going, so with repeated uuids the last match ends up first.
        for (int i = 0; i < participants.size(); i++) {
            if (me.equals(participants.get(i).getUuid())) {
                Collections.swap(participants, 0, i);
            }
        }
        if (participantView != null) {
            participantView.updateParticipants(participants);
        }
    }

    /** The participants as the list rows and the action dialog read them. */
    List<ParticipantRow> rows() {
        // Rebuilt on every call. Each flag comes from uuid equality with this user, the lecturer
        // or the pinned uuid.
        List<ParticipantRow> rows = new ArrayList<>();
        for (ParticipantInfo p : participants) {
            ParticipantRow row = new ParticipantRow();
            row.setDisplayName(p.getDisplayName());
            row.setAudioMuted(p.getAudioMuted());
            row.setVideoMuted(p.getVideoMuted());
            row.setUuid(p.getUuid());
            row.setMe(myUuid().equals(p.getUuid()));
            row.setLecturer(lecturer.equals(p.getUuid()));
            row.setPinned(pinned.equals(p.getUuid()));
            rows.add(row);
        }
        return rows;
    }

    private String myUuid() {
        // Falls back to an empty string when there is no join info or no user id, so callers can
        // call equals on the result.
        MeetingJoinInfo join = FrtcSdk.getInstance().getMeetingJoinInfo();
        return join == null || join.getUserId() == null ? "" : join.getUserId();
    }

    public String getMeetingName() {
        // The name is read back from the title view, so it is whatever is currently displayed.
        return ((TextView) findViewById(R.id.call_meeting_name)).getText().toString();
    }

    /** Whether this user owns the meeting (the host may end it for everyone). */
    boolean isHost() {
        // Compares the meeting's owner id with this user's id; the answer is false until meeting
        // info has arrived.
        MeetingInfoNotify info = FrtcSdk.getInstance().getMeetingInfo();
        return info != null && info.getOwnerId().equals(myUuid());
    }

    /** A control of the bar (by its view id), or 1 when the outgoing call was cancelled or timed out. */
    @Override
    public void onIndexSelected(int index) {
        if (index == 1) {
            exitCall();
        } else if (index == R.id.call_end_meeting) {
            onEndCallClick();
        } else if (index == R.id.call_camera_switch) {
            inMeetingView.setSwitchCameraFrontOrBack();
        } else if (index == R.id.call_speaker_switch) {
            // The flag and the system speakerphone are toggled together, and the bar follows the
            // new value.
            speakerOn = !speakerOn;
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(speakerOn);
            controlBar.updateSpeakerState(speakerOn ? ControlBar.SPEAKER_STATE.ON : ControlBar.SPEAKER_STATE.OFF);
        } else if (index == R.id.mute_layout) {
            events.onToggleOwnAudio();
        } else if (index == R.id.video_mute_layout) {
            onSwitchClick();
        } else if (index == R.id.share_content_layout) {
            // Flipped and sent at once; message 1011 later sets the flag from the state the
            // service reports.
            sharing = !sharing;
            FrtcSdk.getInstance().sendContent(sharing);
        } else if (index == R.id.participants_layout) {
            events.onShowParticipants();
        } else if (index == R.id.call_title_more_hotspot || index == R.id.call_title_more_hotspot_port) {
            // A new details dialog is made each time, and the field keeps the latest so that
            // message 1005 can feed it statistics.
            detailsDialog = new MeetingDetailsDialog(this, this);
            detailsDialog.show();
        } else {
            // Any other id is treated as a more-menu item; an id that matches none of them only
            // hides the menu.
            onMoreMenu(index);
        }
    }

    /** The more menu: invitation, overlay, live, recording, receive video. */
    private void onMoreMenu(int index) {
        // The menu is closed first, whichever item was chosen.
        controlBar.hideMoreMenu();
        FrtcSdkCore core = FrtcSdk.getInstance().getCore();
        FrtcSdk sdk = FrtcSdk.getInstance();
        if (index == R.id.invite_layout) {
            // When inviteUsers returns false, the invitation info dialog is shown in its place.
            if (!sdk.inviteUsers()) {
                new InvitationInfoDialog(this, this).show();
            }
        } else if (index == R.id.start_overlay_layout) {
            CallOverlayDialog dialog = new CallOverlayDialog(this);
            dialog.setListener(events);
            dialog.show();
        } else if (index == R.id.stop_overlay_layout) {
            core.stopOverlay(sdk.meetingParam(new StopOverlayParam()));
        } else if (index == R.id.live_layout) {
            // the dialog does what its title says, whatever the state is when it is confirmed
            boolean stop = liveStarted;
            if (stop) {
                // While live is on, the share-live dialog opens as well, alongside the stop
                // dialog.
                new ShareLiveInfoDialog(this).show();
            }
            LiveRecordDialog dialog = new LiveRecordDialog(this, getString(stop ? R.string.call_tool_bar_stop_live : R.string.call_tool_bar_start_live),
                    "", getString(R.string.call_dialog_negative_btn), getString(R.string.call_dialog_positive_btn));
            // The extra check box appears only when starting; it chooses between meetingInfo's
            // live password and an empty one.
            dialog.setExtraVisible(!stop);
            dialog.setCallback(new CallActivityCallback() {
                @Override
                public void onConfirm() {
                    LiveMeetingParam param = sdk.meetingParam(new LiveMeetingParam());
                    param.setMeeting_number(param.getMeetingNumber());
                    if (stop) {
                        core.stopLive(param);
                    } else {
                        param.setLive_password(dialog.checkBox.isChecked() ? meetingInfo.getLivePassword() : "");
                        core.startLive(param);
                    }
                }
            });
            dialog.show();
        } else if (index == R.id.record_layout) {
            // As with live, the choice between start and stop is fixed when the dialog opens, from
            // isRecording at that moment.
            boolean stop = isRecording;
            LiveRecordDialog dialog = new LiveRecordDialog(this, getString(stop ? R.string.call_tool_bar_stop_record : R.string.call_tool_bar_start_record),
                    "", getString(R.string.call_dialog_negative_btn), getString(R.string.call_dialog_positive_btn));
            dialog.setCallback(new CallActivityCallback() {
                @Override
                public void onConfirm() {
                    if (stop) {
                        core.stopRecording(sdk.meetingParam(new CommonMeetingParam()));
                    } else {
                        core.startRecording(sdk.meetingParam(new CommonMeetingParam()));
                    }
                }
            });
            dialog.show();
        } else if (index == R.id.remote_video_mute_layout) {
            // Receiving remote video is toggled locally and sent through FrtcSdk, and the bar
            // shows the new state.
            remoteVideoMuted = !remoteVideoMuted;
            sdk.muteRemoteVideo(remoteVideoMuted);
            controlBar.updateRemoteVideoState(remoteVideoMuted);
        }
    }

    /** The result of a meeting-server request, on an HTTP thread: its runnable runs on the screen's. */
    @Override
    public void onResult(String request, ResultType type, Object extra) {
        // The request name picks the result runnable; the runnable, not this method, reacts to the
        // result type.
        Runnable result;
        switch (request) {
            case "mute":
                result = new MuteParticipantResultTask(this, type);
                break;
            case "mute_all":
                result = new MuteAllResultTask(this, type, true);
                break;
            case "unmute_all":
                result = new UnmuteAllResultTask(this, type);
                break;
            case "allow_unmute":
                // For allow_unmute, lecturer, start_live, start_recording and rename, the extra
                // carries request data, which is cast to the type each case expects.
                result = new AllowUnmuteResultRunnable(this, type, (List) extra);
                break;
            case "request_unmute":
                result = new UnmuteSelfResultRunnable(this, type);
                break;
            case "lecturer":
                result = new SetLecturerTask(this, type, (Boolean) extra);
                break;
            case "pin":
                result = new PinForMeetingResultRunnable(this, type);
                break;
            case "unpin":
                result = new UnpinForMeetingResultRunnable(this, type);
                break;
            case "disconnect":
                result = new DisconnectParticipantsRunnable(this, type);
                break;
            case "disconnect_all":
                result = new DisconnectAllParticipantsRunnable(this, type);
                break;
            case "start_live":
                // A null extra becomes an empty string before it reaches the runnable.
                result = new LiveStartResultRunnable(this, type, extra == null ? "" : (String) extra);
                break;
            case "stop_live":
                result = new LiveStopResultRunnable(this, type);
                break;
            case "start_recording":
                result = new StartRecordingRunnable(this, type, extra == null ? "" : (String) extra);
                break;
            case "stop_recording":
                result = new StopRecordingRunnable(this, type);
                break;
            case "start_overlay":
                result = new StartOverlayTask(this, type);
                break;
            case "rename":
                ChangeDisplayNameParticipantsParam renamed = (ChangeDisplayNameParticipantsParam) extra;
                // The task is told whether the renamed uuid is this user's own.
                result = new ChangeDisplayNameTask(this, type, renamed.getDisplay_name(), myUuid().equals(renamed.getUuid()));
                break;
            // Any request name not listed above is handled by StopOverlayRunnable.
            default:
                result = new StopOverlayRunnable(this, type);
                break;
        }
        // Posting moves the runnable onto the main thread, where views may be touched.
        mHandler.post(result);
    }

    /** The overlay message as the meeting sends it: scrolling its repeats, or standing. */
    private void showOverlay(Bundle data) {
        // Any running scroll stops first, so neither a new overlay nor a disable leaves the old
        // text moving.
        overlayView.stopScrolling();
        // When the overlay is disabled, it hides and a host gets the start control back.
        if (!data.getBoolean("enabledMessageOverlay")) {
            overlayView.setVisibility(View.GONE);
            findViewById(R.id.stop_overlay_layout).setVisibility(View.GONE);
            findViewById(R.id.start_overlay_layout).setVisibility(isHost() ? View.VISIBLE : View.GONE);
            return;
        }
        String content = data.getString("content");
        overlayView.setContentDescription(content);
        overlayView.setVisibility(View.VISIBLE);
        overlayView.prepare(getWindowManager(), content, 4f, data.getInt("displayRepetition"));
        // Only a positive repetition count starts scrolling; zero or a negative count leaves the
        // message standing.
        if (data.getInt("displayRepetition") > 0) {
            overlayView.startScrolling();
        }
        // While an overlay shows, a host sees stop and nobody sees start.
        findViewById(R.id.stop_overlay_layout).setVisibility(isHost() ? View.VISIBLE : View.GONE);
        findViewById(R.id.start_overlay_layout).setVisibility(View.GONE);
    }

    // ---- what the dialogs and listeners ask of the screen -------------------------------------

    /** Own microphone: on and off, or a request to the host when the host muted it for good. */
    void toggleAudio() {
        // When the host muted this user without self unmute, this asks the host and leaves the
        // local state alone until a later 1213 or 1215 message.
        if (audioMuted && !selfUnmuteAllowed) {
            FrtcSdk.getInstance().getCore().requestUnmute(FrtcSdk.getInstance().meetingParam(new CommonMeetingParam()));
            return;
        }
        // The flag is set first because LocalMedia sends the given audio state together with the
        // current videoMuted field.
        audioMuted = !audioMuted;
        rtcManager.muteLocalAudio(audioMuted);
        controlBar.updateAudioMuteState(audioMuted ? ControlBar.AUDIO_MUTE_STATE.MUTE : ControlBar.AUDIO_MUTE_STATE.UNMUTE);
    }

    /**
     * Muting sends a mute request that always allows self unmute. Unmuting does not unmute anyone:
     * it grants permission through allowUnmute.
     */
    void mute(List<String> uuids, boolean mute) {
        FrtcSdk sdk = FrtcSdk.getInstance();
        if (mute) {
            MuteParam param = sdk.meetingParam(new MuteParam());
            param.setParticipants(uuids);
            param.setAllow_self_unmute(true);
            sdk.getCore().mute(param);
        } else {
            allowUnmute(uuids);
        }
    }

    /**
     * This uses signed rather than meetingParam and takes the meeting number from the join info,
     * which must be present.
     */
    void allowUnmute(List<String> uuids) {
        FrtcSdk sdk = FrtcSdk.getInstance();
        AllowUnmuteParam param = sdk.signed(new AllowUnmuteParam());
        param.setMeeting_number(sdk.getMeetingJoinInfo().getMeetingNumber());
        param.setParticipants(uuids);
        sdk.getCore().allowUnmute(param);
    }

    /**
     * allowSelfUnmute applies only when muting; unmute all sends no such option.
     */
    void muteAll(boolean mute, boolean allowSelfUnmute) {
        FrtcSdk sdk = FrtcSdk.getInstance();
        if (mute) {
            MuteAllParam param = sdk.meetingParam(new MuteAllParam());
            param.setAllow_self_unmute(allowSelfUnmute);
            sdk.getCore().muteAll(param);
        } else {
            sdk.getCore().unmuteAll(sdk.meetingParam(new UnMuteAllParam()));
        }
    }

    /** Makes the participant the lecturer, or clears the lecturer when it is already. */
    void toggleLecturer(String uuid) {
        // For example, with lecturer U, toggling U sends an empty lecturer and clears it, while
        // toggling V sends V. The join info must be present.
        FrtcSdk sdk = FrtcSdk.getInstance();
        LectureParam param = sdk.signed(new LectureParam());
        param.setMeetingNumber(sdk.getMeetingJoinInfo().getMeetingNumber());
        param.setLecturer(lecturer.equals(uuid) ? "" : uuid);
        sdk.getCore().lecturer(param);
    }

    /**
     * Unpinning sends no participant, so it clears the meeting's pin whichever uuid is passed.
     */
    void pin(String uuid, boolean pin) {
        FrtcSdk sdk = FrtcSdk.getInstance();
        if (pin) {
            PinForMeetingParam param = sdk.meetingParam(new PinForMeetingParam());
            param.setParticipants(Collections.singletonList(uuid));
            sdk.getCore().pin(param);
        } else {
            sdk.getCore().unpin(sdk.meetingParam(new CommonMeetingParam()));
        }
    }

    /**
     * Removes a single participant, wrapped in a one-element list.
     */
    void disconnect(String uuid) {
        FrtcSdk sdk = FrtcSdk.getInstance();
        DisconnectParticipantParam param = sdk.meetingParam(new DisconnectParticipantParam());
        param.setParticipants(Collections.singletonList(uuid));
        sdk.getCore().disconnect(param);
    }

    /** Asks for the participant's new name (one's own, or another one's for the host) and sends it. */
    void rename(ParticipantRow participant) {
        // The field starts with the current name, so confirming without changes sends the same
        // name again.
        EditText input = new EditText(this);
        input.setId(R.id.rename_input);
        input.setText(participant.getDisplayName());
        new AlertDialog.Builder(this)
                .setTitle(R.string.incall_rename)
                .setView(input)
                .setNegativeButton(R.string.call_dialog_negative_btn, null)
                .setPositiveButton(R.string.call_dialog_positive_btn, (d, which) -> {
                    // The name is trimmed, and a blank name closes the dialog without any request.
                    String name = input.getText().toString().trim();
                    if (name.isEmpty()) {
                        return;
                    }
                    FrtcSdk sdk = FrtcSdk.getInstance();
                    ChangeDisplayNameParticipantsParam param = sdk.signed(new ChangeDisplayNameParticipantsParam());
                    param.setMeetingNumber(sdk.getMeetingJoinInfo().getMeetingNumber());
                    param.setClient_id(param.getClientId());
                    param.setDisplay_name(name);
                    // The uuid decides whose name changes; onResult later compares it with this
                    // user's own id.
                    param.setUuid(participant.getUuid());
                    sdk.getCore().rename(param);
                })
                .show();
    }

    /**
     * The arguments reach setOverlay in the order content, scroll, position, repeat, which differs
     * from this method's own order.
     */
    void startOverlay(String content, int repeat, int position, boolean scroll) {
        FrtcSdk sdk = FrtcSdk.getInstance();
        StartOverlayParam param = sdk.meetingParam(new StartOverlayParam());
        param.setOverlay(content, scroll, position, repeat);
        sdk.getCore().startOverlay(param);
    }

    /** The participants dialog: the people, their actions, the unmute requests and the host's buttons. */
    void showParticipants() {
        // Rows and host status are taken when the dialog opens; later participant changes arrive
        // through participantView.
        Dialog dialog = new Dialog(this, R.style.dialog_theme);
        dialog.setContentView(R.layout.call_participants_dialog);
        ListView list = dialog.findViewById(R.id.participant_list);
        ParticipantAdapter adapter = new ParticipantAdapter(this, R.layout.call_participants_listview_item, rows(), isHost());
        adapter.setItemActionListener((row, index) -> {
            CallParticipantDialog actions = new CallParticipantDialog(this, row, isHost(), 0, false);
            actions.setListener(events);
            actions.show();
        });
        list.setAdapter(adapter);
        // The adapter shares the unmuteRequests list. While the dialog is open, message 1214 also
        // pushes the list to it and refreshes it.
        unmuteRequestAdapter = new UnmuteRequestAdapter(this, R.layout.unmute_request_listview_item, unmuteRequests);
        // Agreeing to one request grants only that requester's uuid.
        unmuteRequestAdapter.setAgreeListener((index, request) -> allowUnmute(Collections.singletonList(request.getUuid())));
        ((ListView) dialog.findViewById(R.id.request_list)).setAdapter(unmuteRequestAdapter);
        View hostBar = dialog.findViewById(R.id.host_bar);
        hostBar.setVisibility(isHost() ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.mute_all).setOnClickListener(v -> {
            MuteAllDialog muteAll = new MuteAllDialog(this);
            muteAll.setListener(events);
            muteAll.show();
        });
        dialog.findViewById(R.id.unmute_all).setOnClickListener(v -> {
            UnmuteAllDialog unmuteAll = new UnmuteAllDialog(this);
            unmuteAll.setListener(events);
            unmuteAll.show();
        });
        // Allow all sends every listed uuid in one request, and sends nothing when the list is
        // empty.
        dialog.findViewById(R.id.allow_all).setOnClickListener(v -> {
            List<String> uuids = new ArrayList<>();
            for (UnmuteRequest request : unmuteRequests) {
                uuids.add(request.getUuid());
            }
            if (!uuids.isEmpty()) {
                allowUnmute(uuids);
            }
        });
        // Installing participantView lets onParticipants update the open dialog; updateState only
        // refreshes the request list.
        participantView = new ParticipantView() {
            @Override
            public void updateParticipants(List<ParticipantInfo> people) {
                adapter.clear();
                adapter.addAll(rows());
            }

            @Override
            public void updateState(String name, boolean requested, boolean visible) {
                unmuteRequestAdapter.refresh();
            }
        };
        // Dismissing drops both references, so later messages stop updating a closed dialog.
        dialog.setOnDismissListener(d -> {
            participantView = null;
            unmuteRequestAdapter = null;
        });
        dialog.show();
    }

    /**
     * Guards against finishing twice, for example a delayed finish after a disconnect followed by
     * a refused rejoin.
     */
    void finishCall() {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Only asks FrtcSdk to leave the meeting; this method does not finish the activity itself.
     */
    void exitCall() {
        FrtcSdk.getInstance().frtcSdkLeaveMeeting();
    }

    void continueCall() {
        stateManager.hideFragment();
    }

    /** After a dropped link: joins the same meeting again, showing the connecting screen, or closes. */
    void rejoinCall(boolean rejoin) {
        // Order: the connecting state is posted, the rejoin uses the saved join info, and then
        // this screen registers again as listener on the current core.
        if (!rejoin) {
            finishCall();
            return;
        }
        mHandler.post(new ReconnectRunnable(this));
        FrtcSdk.getInstance().rejoinMeeting(joinInfo);
        FrtcSdk.getInstance().getCore().setResultListener(this);
    }

    void reconnect() {
        stateManager.showOutgoing(new Bundle());
    }

    void showMain() {
        stateManager.hideFragment();
    }

    void resumeCall() {
        stateManager.resume();
    }

    void joinMeeting() {
        stateManager.showOutgoing(new Bundle());
    }

    void onDialogConfirmed() {
        exitCall();
    }

    void handlePostConfirm() {
        finishCall();
    }

    /**
     * Only logs the action.
     */
    void handleCallAction(String action) {
        Log.d(TAG, "call action " + action);
    }

    /** Sharing stops with the screen: there is nothing to capture. */
    void handleScreenOff() {
        // Clears the local flag and tells the SDK to stop sending content.
        sharing = false;
        FrtcSdk.getInstance().sendContent(false);
    }

    /**
     * Leaving the meeting is the whole response here.
     */
    void onUnauthorized() {
        exitCall();
    }

    /** A tap on the meeting shows or hides the control bar. */
    void onActionClick() {
        // Visibility is toggled from the bar view's current state, not from a stored flag.
        controlBar.setBarVisible(findViewById(R.id.call_control_bar).getVisibility() != View.VISIBLE);
    }

    /** Leave, or for the host also end the meeting for everyone. */
    void onEndCallClick() {
        // The dialog gets isHost, so only the host is offered ending the meeting for everyone.
        HangUpConfirmDialog dialog = new HangUpConfirmDialog(this, isHost());
        dialog.setListener(events);
        dialog.show();
    }

    /**
     * Unlike audio, the camera toggle has no host restriction: it flips, sends and updates the
     * bar.
     */
    void onSwitchClick() {
        videoMuted = !videoMuted;
        rtcManager.muteLocalVideo(videoMuted);
        controlBar.updateVideoMuteState(videoMuted);
    }

    /**
     * The more menu is enabled only while a call is connected.
     */
    boolean isMoreMenuEnabled() {
        return connected;
    }

    void showLiveState(boolean started) {
        liveStarted = started;
    }

    void stopShare() {
        sharing = false;
    }

    void stopShareContent() {
        sharingContent = false;
    }

    /** The details dialog's statistics row: the statistics panel, filled by the next reports. */
    void onDetailsDismissed(boolean dismissed) {
        // The argument is not read. The panel opens with the meeting's shown name and number, and
        // message 1005 fills it while it is showing.
        showMain();
        statisticsView.setRoomName(getMeetingName());
        statisticsView.setRoomId(meetingNumberView.getText().toString());
        statisticsView.show();
    }

    /**
     * The connecting state is shown before the passcode is sent, so a 1312 rejection brings the
     * passcode screen back.
     */
    void submitPassword(String password) {
        stateManager.showOutgoing(new Bundle());
        FrtcSdk.getInstance().submitPasscode(password);
    }

    /** This device's microphone, camera and preview, through the SDK. */
    private class LocalMedia implements RtcManager {
        @Override
        public void muteLocalAudio(boolean muted) {
            // Both states are sent together: the new audio state with the current videoMuted
            // field.
            FrtcSdk.getInstance().sendMuteState(muted, videoMuted);
        }

        @Override
        public void muteLocalVideo(boolean muted) {
            // Sends the new video state with the current audioMuted, then switches the local
            // preview to match.
            FrtcSdk.getInstance().sendMuteState(audioMuted, muted);
            inMeetingView.setPreviewMuteMode(muted);
        }

        @Override
        public void setPIP(boolean enabled) {
            pipEnabled = enabled;
        }

        @Override
        public void contentOrientationChanged(int rotation) {
            // Content rotation goes to the content view, while screen rotation below sets the
            // camera orientation.
            inMeetingView.setContentRotation(rotation);
        }

        @Override
        public void screenOrientationChanged(int rotation) {
            inMeetingView.setCameraOrientation(rotation);
        }
    }
}
