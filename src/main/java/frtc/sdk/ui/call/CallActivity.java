package frtc.sdk.ui.call;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import frtc.sdk.R;
import frtc.sdk.interfaces.FrtcSdk;
import frtc.sdk.interfaces.MeetingJoinInfo;
import frtc.sdk.internal.jni.support.CallState;
import frtc.sdk.internal.jni.support.CallStatus;
import frtc.sdk.internal.jni.support.MeetingInfoNotify;
import frtc.sdk.internal.jni.support.UnmuteRequest;
import frtc.sdk.internal.model.ParticipantInfo;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;
import frtc.sdk.ui.config.UserSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-call screen: the meeting's name, number and duration, the outgoing, passcode and
 * disconnecting states in fragment_container, hang-up (leave, or end for the host); the call's
 * state, the participants and unmute requests, and the actions its dialogs, listeners and result
 * runnables ask of it. FrtcSdk runs the call and hands the service's messages on.
 */
public class CallActivity extends Activity implements OnIndexSelectedListener {

    public static final String TAG = "CallActivity";
    public static final String EXTRA_RESULT = "frtc.sdk.ui.call.CallActivity.EXTRA_RESULT";

    /**
     * The participants list of the screen.
     */
    public interface ParticipantView {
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

    boolean audioMuted;
    boolean videoMuted;
    boolean pipEnabled;
    boolean recoveringVideoMute;
    boolean pendingVideoMuteRecovery;
    boolean allMuted;
    boolean isRecording;
    boolean liveStarted;
    boolean sharing;
    boolean sharingContent;
    boolean unmuteRequested;
    long unmuteRequestTime;
    boolean resumeDialogShowing;
    boolean resumePending;
    boolean showResumePrompt;
    int currentRotation;
    int currentContentRotation;
    private boolean foreground;

    List<ParticipantInfo> participants = new ArrayList<>();
    List<UnmuteRequest> unmuteRequests = new ArrayList<>();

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

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
    }

    @Override
    protected void onPause() {
        foreground = false;
        super.onPause();
    }

    static boolean isForeground(CallActivity activity) {
        return activity.foreground;
    }

    static String shareState(CallActivity activity) {
        return "sharing=" + activity.sharing + ", sharingContent=" + activity.sharingContent;
    }

    /**
     * The dialog telling that recording failed.
     */
    static void access$13500(CallActivity activity, String title) {
        activity.showMessageDialog(title, "");
    }

    /**
     * Shows whether the meeting is being recorded.
     */
    static void access$13600(CallActivity activity, boolean recording) {
        if (activity.controlBar != null) {
            activity.controlBar.updateRecordState(recording);
        }
    }

    /**
     * The shared handling of a failed request.
     */
    static void access$13700(CallActivity activity, ResultType resultType) {
        Log.w(TAG, "request failed: " + resultType);
        ToastHelper.show(activity, activity.getString(R.string.call_participant_dialog_content_fail), 0);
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

    private CallStateManager stateManager;
    private TextView meetingNameView;
    private TextView meetingNumberView;
    private Chronometer durationView;
    private boolean connected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_activity);
        meetingNameView = findViewById(R.id.call_meeting_name);
        meetingNumberView = findViewById(R.id.call_meeting_number);
        durationView = findViewById(R.id.duration);
        findViewById(R.id.call_end_meeting).setOnClickListener(v -> onEndCallClick());
        stateManager = new CallStateManager(findViewById(R.id.fragment_container), getFragmentManager());
        FrtcSdk sdk = FrtcSdk.getInstance();
        sdk.setCallScreen(this);
        MeetingJoinInfo join = sdk.getMeetingJoinInfo();
        if (join != null) {
            meetingNumberView.setText(join.getMeetingNumber());
            audioMuted = join.isMuteAudio();
            videoMuted = join.isMuteVideo();
        }
        stateManager.showOutgoing(new Bundle());
        // the call may have moved on before this screen was up
        if (sdk.getCallStatus() != null) {
            onServiceMessage(1003);
        }
    }

    @Override
    protected void onDestroy() {
        if (FrtcSdk.getInstance().getCallScreen() == this) {
            FrtcSdk.getInstance().setCallScreen(null);
        }
        super.onDestroy();
    }

    /** A message of the FRTC service about the running call, as FrtcSdk hands it on. */
    public void onServiceMessage(int what) {
        FrtcSdk sdk = FrtcSdk.getInstance();
        switch (what) {
            case 1003:
                CallStatus status = sdk.getCallStatus();
                if (status.getCallState() == CallState.CALL_STATE_CONNECTED && !connected) {
                    connected = true;
                    stateManager.hideFragment();
                    durationView.setBase(SystemClock.elapsedRealtime());
                    durationView.start();
                } else if (status.getCallState() == CallState.CALL_STATE_DISCONNECTED) {
                    durationView.stop();
                    stateManager.showDisconnecting(getString(R.string.call_disconnected, status.getReason()));
                    mHandler.postDelayed(this::finishCall, 1000);
                }
                break;
            case 1202:
                MeetingInfoNotify info = sdk.getMeetingInfo();
                meetingNameView.setText(info.getMeetingName());
                meetingNumberView.setText(info.getMeetingNumber());
                break;
            case 1311:
                stateManager.showPasscode();
                break;
            case 1312:
                ToastHelper.show(this, getString(R.string.call_passcode_rejected), 0);
                stateManager.showPasscode();
                break;
            default:
                break;
        }
    }

    /** The people in the meeting and their mute states. */
    public void onParticipants(List<ParticipantInfo> people) {
        participants = new ArrayList<>(people);
        if (participantView != null) {
            participantView.updateParticipants(participants);
        }
    }

    public String getMeetingName() {
        return meetingNameView.getText().toString();
    }

    /** Whether this user owns the meeting (the host may end it for everyone). */
    boolean isHost() {
        MeetingInfoNotify info = FrtcSdk.getInstance().getMeetingInfo();
        MeetingJoinInfo join = FrtcSdk.getInstance().getMeetingJoinInfo();
        return info != null && join != null && info.getOwnerId().equals(join.getUserId());
    }

    @Override
    public void onIndexSelected(int index) {
        // 1: the outgoing call was cancelled or timed out
        if (index == 1) {
            exitCall();
        }
    }

    void finishCall() {
        if (!isFinishing()) {
            finish();
        }
    }

    void exitCall() {
        FrtcSdk.getInstance().frtcSdkLeaveMeeting();
    }

    void continueCall() {
        stateManager.hideFragment();
    }

    void rejoinCall(boolean rejoin) {
        if (!rejoin) {
            exitCall();
        }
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

    void handleCallAction(String action) {
        Log.d(TAG, "call action " + action);
    }

    void handleScreenOff() {
        stateManager.suspend();
    }

    void onUnauthorized() {
        exitCall();
    }

    void onActionClick() {
        if (controlBar != null) {
            controlBar.setBarVisible(true);
        }
    }

    /** Leave, or for the host also end the meeting for everyone. */
    void onEndCallClick() {
        HangUpConfirmDialog dialog = new HangUpConfirmDialog(this, isHost());
        dialog.setListener(new HangUpListener(this));
        dialog.show();
    }

    void onSwitchClick() {
        videoMuted = !videoMuted;
        FrtcSdk.getInstance().sendMuteState(audioMuted, videoMuted);
    }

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

    void onDetailsDismissed(boolean dismissed) {
        showMain();
    }

    void submitPassword(String password) {
        stateManager.showOutgoing(new Bundle());
        FrtcSdk.getInstance().submitPasscode(password);
    }
}
