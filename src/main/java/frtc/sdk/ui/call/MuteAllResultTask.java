/*
 * Runnable that turns a mute-all result into user feedback and CallActivity state changes. Success
 * records the requested mute state and clears pending unmute requests, unauthorized is handed to
 * the activity, and failed or unknown results show a generic failure toast.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;

class MuteAllResultTask implements Runnable {
    final CallActivity activity;
    final boolean muted;
    final ResultType result;

    /**
     * The muted flag is the requested state and is stored on success only.
     */
    MuteAllResultTask(CallActivity activity, ResultType resultType, boolean muted) {
        this.activity=activity;
        this.result=resultType;
        this.muted=muted;
    }

    @Override
    public void run() {
        // toString and ordinal are called on the result, so it must not be null.
        Log.d(CallActivity.TAG, "onMuteAllParticipantResult resultType = " + this.result.toString() + "," + this.muted);
        // Ordinals 3 through 14 bypass the switch and go to CallActivity.toastRequestFailed.
        if (this.result.ordinal() < 3 || this.result.ordinal() > 14) {
            switch (this.result) {
                case SUCCESS:
                        ToastHelper.show(this.activity, this.activity.getString(R.string.call_mute_all_success), Toast.LENGTH_SHORT);
                        // allMuted follows the request even when there are no unmute requests to
                        // clear.
                        this.activity.allMuted = muted;
                        // Pending unmute requests are discarded after success; adapter,
                        // participant view and badge are refreshed only when the list held
                        // entries, and the adapter and view are skipped while null.
                        if (this.activity.unmuteRequests != null && this.activity.unmuteRequests.size() > 0) {
                            this.activity.unmuteRequests.clear();
                            if (this.activity.unmuteRequestAdapter != null) {
                                this.activity.unmuteRequestAdapter.setRequests(this.activity.unmuteRequests);
                                this.activity.unmuteRequestAdapter.refresh();
                            }
                            if (this.activity.participantView != null) {
                                this.activity.participantView.updateState("", false, false);
                            }
                            this.activity.controlBar.setRequestBadgeVisible(false);
                    }
                    return;
                case UNAUTHORIZED:
                    this.activity.onUnauthorized();
                    return;
                case FAILED:
                case UNKNOWN:
                    Log.w(CallActivity.TAG, "onMuteAllParticipantResult " + this.result);
                    ToastHelper.show(this.activity, this.activity.getString(R.string.call_participant_dialog_content_fail), Toast.LENGTH_SHORT);
                    return;
                // Other constants that reach the switch produce no feedback.
                default:
                    return;
            }
        }
        CallActivity.toastRequestFailed(this.activity, this.result);
    }
}
