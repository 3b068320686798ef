/*
 * Callback for call toolbar controls: speaker choice changes, mute and record toggles, and
 * starting or stopping sharing.
 */
package frtc.sdk.ui.call;

/**
 * 监听会议控件的操作事件
 */
public interface CallUiListener{
    public void onSpeakerUpdated(ParticipantRow participant, boolean isChecked, int internalId);

    public void onMuteToggled();

    public void onRecordToggled();

    public void onStartSharing();

    public void onStopSharing();
}
