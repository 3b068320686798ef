/*
 * Runnable that reports the result of a stop-meeting request on the call screen. Success is only
 * logged, unauthorized is passed to the activity's onUnauthorized, and failed or unknown results
 * log a warning and show a generic failure toast.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;

class StopMeetingResultTask implements Runnable {
    final CallActivity activity;
    final ResultType result;

    StopMeetingResultTask(CallActivity activity, ResultType resultType) {
        this.activity=activity;
        this.result=resultType;
    }

    @Override
    public void run() {
        // Logged at info level before dispatch, so every result leaves a trace whichever path it
        // takes; a null result would throw on the ordinal check that follows.
        Log.i(CallActivity.TAG, "onStopMeetingResult resultType = " + this.result);
        // Only ordinals below 3 or above 14 reach the switch. Ordinals 3 through 14 all go to
        // CallActivity.toastRequestFailed, so reordering ResultType constants moves results between the
        // two paths.
        if (this.result.ordinal() < 3 || this.result.ordinal() > 14) {
            switch (this.result) {
                case SUCCESS:
                    Log.d(CallActivity.TAG, "onStopMeetingResult successfully");
                    return;
                case UNAUTHORIZED:
                    this.activity.onUnauthorized();
                    return;
                case FAILED:
                case UNKNOWN:
                    Log.w(CallActivity.TAG, "onStopMeetingResult " + this.result);
                    ToastHelper.show(this.activity, this.activity.getString(R.string.call_participant_dialog_content_fail), Toast.LENGTH_SHORT);
                    return;
                // Any other constant reaching the switch ends here with no feedback.
                default:
                    return;
            }
        }
        CallActivity.toastRequestFailed(this.activity, this.result);
    }
}
