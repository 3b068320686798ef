/*
 * Reacts on run to a stop-recording result. Ordinals 3 to 14 go to
 * CallActivity.toastRequestFailed. Otherwise, SUCCESS clears the activity's isRecording flag,
 * updates the control bar and the activity's record state, and shows a toast. UNAUTHORIZED calls
 * onUnauthorized, and FAILED, UNKNOWN or CONNECTION_FAILED toast a generic failure.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;

class StopRecordingRunnable implements Runnable {
    final CallActivity activity;
    final ResultType result;

    StopRecordingRunnable(CallActivity activity,ResultType result){
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        Log.i(CallActivity.TAG, "onStopRecording:" + this.result);
        // Results in this ordinal range are handled by the activity
        if(this.result.ordinal() >= 3 && this.result.ordinal() <= 14) {
            CallActivity.toastRequestFailed(this.activity, this.result);
        } else {
            switch(this.result) {
                case SUCCESS:
                    // The flag is cleared before controlBar reads it.
                    this.activity.isRecording = false;
                    this.activity.controlBar.updateRecordState(this.activity.isRecording);
                    CallActivity.updateRecordState(this.activity, false);
                    ToastHelper.show(activity, activity.getString(R.string.call_record_stop), Toast.LENGTH_SHORT);
                    // Nothing follows the switch, so this return ends the method just as a break
                    // would.
                    return;
                case UNAUTHORIZED:
                    this.activity.onUnauthorized();
                    break;
                case FAILED:
                case UNKNOWN:
                case CONNECTION_FAILED:
                    ToastHelper.show(activity, activity.getString(R.string.call_participant_dialog_content_fail), Toast.LENGTH_SHORT);
            }
        }

    }
}
