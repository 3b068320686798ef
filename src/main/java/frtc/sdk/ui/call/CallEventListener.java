package frtc.sdk.ui.call;

import frtc.sdk.internal.jni.support.UnmuteRequest;

import java.util.List;

/**
 * 会议响应事件回调接口
 */
public interface CallEventListener {

    /**
     * HangUpConfirmDialog calls this just before it dismisses itself when leave is tapped.
     */
    void onLeaveMeeting();

    void onStateChanged(CallInfo2 callinfo);

    void onError(String error);

    void onStreamChanged(String streamID, int width, int height, boolean mute);

    void onRenamed(String displayName, String position);

    void onUnmuteRequests(List<UnmuteRequest> requests);

    void onMuteChanged(boolean audioMuted);

    void onCallEnded();

    void onShareStopped(String displayName);

    void onParticipantsAdded(List<String> participants);

    void onParticipantRemoved(String participantId);

    void onParticipantsRemoved(List<String> participants);

    void onRecordingStarted(String recorderName);

    void onLiveStopped();

    void onShowControls();

    void onHideControls();

    void onRejoin();

    void onReconnecting();

}
