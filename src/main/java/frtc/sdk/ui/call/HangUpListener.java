package frtc.sdk.ui.call;

import frtc.sdk.interfaces.FrtcSdk;
import frtc.sdk.internal.jni.support.UnmuteRequest;

import java.util.List;

/**
 * What the hang-up dialog asks of the in-call screen: leave the meeting, or end it for everyone.
 */
class HangUpListener implements CallEventListener {
    final CallActivity activity;

    HangUpListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeaveMeeting() {
        activity.exitCall();
    }

    @Override
    public void onCallEnded() {
        FrtcSdk.getInstance().endMeeting();
    }

    @Override
    public void onStateChanged(CallInfo2 callinfo) {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onStreamChanged(String streamID, int width, int height, boolean mute) {
    }

    @Override
    public void onRenamed(String displayName, String position) {
    }

    @Override
    public void onUnmuteRequests(List<UnmuteRequest> requests) {
    }

    @Override
    public void onMuteChanged(boolean audioMuted) {
    }

    @Override
    public void onShareStopped(String displayName) {
    }

    @Override
    public void onParticipantsAdded(List<String> participants) {
    }

    @Override
    public void onParticipantRemoved(String participantId) {
    }

    @Override
    public void onParticipantsRemoved(List<String> participants) {
    }

    @Override
    public void onRecordingStarted(String recorderName) {
    }

    @Override
    public void onLiveStopped() {
    }

    @Override
    public void onShowControls() {
    }

    @Override
    public void onHideControls() {
    }

    @Override
    public void onRejoin() {
    }

    @Override
    public void onReconnecting() {
    }
}
