package frtc.sdk.ui.call;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import frtc.sdk.R;
import frtc.sdk.internal.jni.support.UnmuteRequest;
import frtc.sdk.internal.model.ParticipantInfo;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;
import frtc.sdk.ui.config.UserSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-call screen as its dialogs, listeners and result runnables see it: the call's state, the
 * control bar, the participants and unmute requests, and the actions they ask of the screen. The
 * meeting itself (joining, leaving, media, sharing) is run by the concrete screen.
 */
public abstract class CallActivity extends Activity implements OnIndexSelectedListener {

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

    abstract void finishCall();

    abstract void exitCall();

    abstract void continueCall();

    abstract void rejoinCall(boolean rejoin);

    abstract void reconnect();

    abstract void showMain();

    abstract void resumeCall();

    abstract void joinMeeting();

    abstract void onDialogConfirmed();

    abstract void handlePostConfirm();

    abstract void handleCallAction(String action);

    abstract void handleScreenOff();

    abstract void onUnauthorized();

    abstract void onActionClick();

    abstract void onEndCallClick();

    abstract void onSwitchClick();

    abstract boolean isMoreMenuEnabled();

    abstract void showLiveState(boolean started);

    abstract void stopShare();

    abstract void stopShareContent();

    abstract void onDetailsDismissed(boolean dismissed);

    abstract void submitPassword(String password);
}
