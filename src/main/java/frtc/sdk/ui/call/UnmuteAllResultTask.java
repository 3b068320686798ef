/*
 * Runnable that handles the result of unmuting all participants in CallActivity. Results with
 * ordinal 3 through 14 are passed to CallActivity.toastRequestFailed. On SUCCESS it clears
 * allMuted and, when a participant view exists, resets the view state and empties the pending
 * unmute requests shown by the adapter. FAILED and UNKNOWN show a generic failure toast,
 * UNAUTHORIZED calls onUnauthorized, and other results are only logged.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;

class UnmuteAllResultTask implements Runnable {
    final ResultType resultType;

    final CallActivity activity;

    UnmuteAllResultTask(CallActivity callActivity, ResultType resultType) {
        this.activity = callActivity;
        this.resultType = resultType;
    }

    @Override
    public void run() {
        Log.d(CallActivity.TAG, "onUnMuteAllParticipantResult resultType = " + this.resultType.toString());
        // results in the general error range are handed to the activity
        if (this.resultType.ordinal() >= 3 && this.resultType.ordinal() <= 14) {
            CallActivity.toastRequestFailed(this.activity, this.resultType);
            return;
        }
        switch (this.resultType) {
            case SUCCESS:
                ToastHelper.show(this.activity, this.activity.getString(R.string.call_unmute_all_success), Toast.LENGTH_SHORT);
                this.activity.allMuted = false;
                // The request list and the adapter are reset only inside this branch, so with no
                // participant view the pending unmute requests are left as they were.
                if (this.activity.participantView != null) {
                    this.activity.participantView.updateState("", false, false);
                    if (this.activity.unmuteRequests != null) {
                        // The list is emptied in place, then handed to the adapter and refreshed,
                        // so the adapter no longer shows any pending request.
                        this.activity.unmuteRequests.clear();
                    }
                    if (this.activity.unmuteRequestAdapter != null) {
                        this.activity.unmuteRequestAdapter.setRequests(this.activity.unmuteRequests);
                        this.activity.unmuteRequestAdapter.refresh();
                    }
                }
                this.activity.allMuted = false;
                return;
            case FAILED:
            case UNKNOWN:
                Log.w(CallActivity.TAG, "onUnMuteAllParticipantResult " + this.resultType);
                ToastHelper.show(this.activity, this.activity.getString(R.string.call_participant_dialog_content_fail), Toast.LENGTH_SHORT);
                return;
            case UNAUTHORIZED:
                this.activity.onUnauthorized();
                return;
            default:
                return;
        }
    }
}
