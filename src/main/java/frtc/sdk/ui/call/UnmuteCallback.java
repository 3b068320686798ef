/*
 * Confirming unmutes local audio in the activity flag, the control bar, the engine and the first
 * participant entry, then shows a toast; cancelling leaves everything as it was.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ParticipantInfo;
import frtc.sdk.toast.ToastHelper;
import frtc.sdk.ui.main.CallActivityCallback;

class UnmuteCallback implements CallActivityCallback {
    final CallActivity activity;

    UnmuteCallback(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Confirm updates the local flag, the control-bar state and the engine before the
        // participant entry and the toast.
        activity.audioMuted = false;
        activity.controlBar.updateAudioMuteState(ControlBar.AUDIO_MUTE_STATE.UNMUTE);
        activity.rtcManager.muteLocalAudio(false);

        // The entry is updated only when the list is non-null and non-empty and its first item is
        // non-null. Since the flag was cleared just above, the entry always receives the string
        // false.
        if (activity.participants != null && activity.participants.size() > 0) {
            if (activity.participants.get(0) != null) {
                ((ParticipantInfo) activity.participants.get(0)).setAudioMuted(activity.audioMuted ? "true" : "false");
            }
        }
        ToastHelper.show(activity, activity.getString(R.string.call_unmuted_notice), Toast.LENGTH_SHORT);
    }

    @Override
    public void onCancel() {
    }
}
