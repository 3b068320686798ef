/*
 * Runnable that ends the video-mute recovery period. It clears the recovering flag and re-enables
 * the video-mute control. If the activity is in the foreground, it then applies the stored video
 * mute and PIP state; otherwise it marks the recovery as pending.
 */
package frtc.sdk.ui.call;

import frtc.sdk.internal.model.ParticipantInfo;
import frtc.sdk.log.Log;

class VideoMuteRecoverTask implements Runnable {
    final CallActivity activity;

    VideoMuteRecoverTask(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.d(CallActivity.TAG, "recover video mute state:" + CallActivity.isForeground(activity));
        activity.recoveringVideoMute = false;
        activity.controlBar.setVideoMuteEnabled(true);
        if (CallActivity.isForeground(activity)) {
            Log.d(CallActivity.TAG, "recoverVideoMuteState: when CallActivity is foreground");
            activity.rtcManager.muteLocalVideo(activity.videoMuted);
            activity.rtcManager.setPIP(activity.pipEnabled);
            activity.controlBar.updateVideoMuteState(activity.videoMuted);

            // Mirrors the mute flag as a true or false string on the first participant entry,
            // guarded against a null list, an empty list or a null first item.
            if (activity.participants != null && activity.participants.size() > 0 && activity.participants.get(0) != null) {
                ((ParticipantInfo) activity.participants.get(0)).setVideoMuted(activity.videoMuted ? "true" : "false");
            }

        } else {
            activity.pendingVideoMuteRecovery = true;
        }
    }
}
