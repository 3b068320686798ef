/*
 * Callback contract through which call screens report meeting actions to whoever implements it:
 * leaving, renaming, pinning, muting or removing participants, overlays, lecturer changes and
 * rejoining.
 */
package frtc.sdk.ui.call;

import frtc.sdk.internal.jni.support.UnmuteRequest;

import java.util.List;

/**
 * 会议响应事件回调接口
 */
public interface CallEventListener {

    void onLeaveMeeting();

    void onRename(ParticipantRow participant);

    void onPin(String uuid);

    void onStartOverlay(String content, int repeat, int position, boolean scroll);

    void onRenamed(String displayName, String position);

    /**
     * Pending unmute requests arrive together as one list, not one call per request.
     */
    void onUnmuteRequests(List<UnmuteRequest> requests);

    void onMuteAll(boolean allowSelfUnmute);

    void onCallEnded();

    void onRemove(String uuid);

    void onUnmute(List<String> uuids);

    void onToggleLecturer(String uuid);

    void onMute(List<String> uuids);

    void onUnpin(String uuid);

    void onUnmuteAll();

    void onToggleOwnAudio();

    void onHideControls();

    void onRejoin();

    void onShowParticipants();

}
