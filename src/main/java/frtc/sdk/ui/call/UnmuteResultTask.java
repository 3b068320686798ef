/*
 * Runnable that handles the result of unmuting a single participant in CallActivity. Results with
 * ordinal 3 through 14 are passed to CallActivity.toastRequestFailed. FAILED and UNKNOWN log a
 * warning and show a generic failure toast, and UNAUTHORIZED calls onUnauthorized. SUCCESS has no
 * case, so a successful result produces only the debug log line.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;

class UnmuteResultTask implements Runnable {
    final ResultType resultType;

    final CallActivity activity;

    UnmuteResultTask(CallActivity callActivity, ResultType resultType) {
        this.activity = callActivity;
        this.resultType = resultType;
    }

    @Override
    public void run() {
        Log.d(CallActivity.TAG, "onUnMuteParticipantResult resultType = " + this.resultType.toString());
        // results in the general error range are handed to the activity
        if (this.resultType.ordinal() >= 3 && this.resultType.ordinal() <= 14) {
            CallActivity.toastRequestFailed(this.activity, this.resultType);
            return;
        }
        switch (this.resultType) {
            case FAILED:
            case UNKNOWN:
                Log.w(CallActivity.TAG, "onUnMuteParticipantResult " + this.resultType);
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
