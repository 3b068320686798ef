/*
 * Reacts on run to the result of a request to disconnect all participants. It logs the result,
 * hands ordinals 3 to 14 to CallActivity.toastRequestFailed, calls onUnauthorized for
 * UNAUTHORIZED, and logs a warning and toasts a failure for UNKNOWN or FAILED. SUCCESS and any
 * other value outside that range produce only the first log line.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;

class DisconnectAllParticipantsRunnable implements Runnable {
    final CallActivity activity;
    final ResultType result;

    DisconnectAllParticipantsRunnable(CallActivity activity, ResultType result){
        this.activity = activity;
        this.result = result;
    }
    @Override
    public void run() {
        Log.i(CallActivity.TAG, "onDisconnectAllParticipants" + this.result.toString());
        // Results in this ordinal range are handled by the activity
        if(this.result.ordinal() >= 3 && this.result.ordinal() <= 14) {
            CallActivity.toastRequestFailed(this.activity, this.result);
        } else {
            switch(this.result) {
                case UNAUTHORIZED:
                    this.activity.onUnauthorized();
                    break;
                case UNKNOWN:
                case FAILED:
                    Log.w(CallActivity.TAG, "onDisconnectAllParticipants " + this.result);
                    ToastHelper.show(activity, activity.getString(R.string.call_participant_dialog_content_fail), Toast.LENGTH_SHORT);
            }
        }

    }
}
