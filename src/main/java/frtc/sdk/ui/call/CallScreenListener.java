package frtc.sdk.ui.call;

import frtc.sdk.interfaces.FrtcSdk;
import frtc.sdk.internal.jni.support.UnmuteRequest;

import java.util.List;

/**
 * What the in-call screen's dialogs and control bar ask of it: hang-up (leave, or end for
 * everyone), a participant's actions (mute, unmute, rename, lecturer, pin, remove), mute all,
 * unmute all, the overlay message, own microphone, the participants list.
 */
class CallScreenListener implements CallEventListener {
    final CallActivity activity;

    CallScreenListener(CallActivity activity) {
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

    /** Rename the participant. */
    @Override
    public void onRename(ParticipantRow participant) {
        activity.rename(participant);
    }

    /** Pin the participant for everyone. */
    @Override
    public void onPin(String uuid) {
        activity.pin(uuid, true);
    }

    @Override
    public void onStartOverlay(String content, int repeat, int position, boolean scroll) {
        activity.startOverlay(content, repeat, position, scroll);
    }

    @Override
    public void onRenamed(String displayName, String position) {
    }

    @Override
    public void onUnmuteRequests(List<UnmuteRequest> requests) {
    }

    /** Mute all, letting them unmute themselves or not. */
    @Override
    public void onMuteAll(boolean allowSelfUnmute) {
        activity.muteAll(true, allowSelfUnmute);
    }

    /** Remove the participant from the meeting. */
    @Override
    public void onRemove(String uuid) {
        activity.disconnect(uuid);
    }

    /** Let the participants speak again. */
    @Override
    public void onUnmute(List<String> uuids) {
        activity.mute(uuids, false);
    }

    /** Make the participant the lecturer, or stop it being one. */
    @Override
    public void onToggleLecturer(String uuid) {
        activity.toggleLecturer(uuid);
    }

    @Override
    public void onMute(List<String> uuids) {
        activity.mute(uuids, true);
    }

    /** Unpin. */
    @Override
    public void onUnpin(String uuid) {
        activity.pin(uuid, false);
    }

    /** Unmute all. */
    @Override
    public void onUnmuteAll() {
        activity.muteAll(false, true);
    }

    /** Own microphone. */
    @Override
    public void onToggleOwnAudio() {
        activity.toggleAudio();
    }

    @Override
    public void onHideControls() {
    }

    @Override
    public void onRejoin() {
    }

    /** The participants list (from the bar, or a tap on an unmute-request notice). */
    @Override
    public void onShowParticipants() {
        activity.showParticipants();
    }
}
