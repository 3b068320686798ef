/*
 * Reacts on run to a start-recording result. Ordinals 3 to 14 go to
 * CallActivity.toastRequestFailed. SUCCESS sets the activity's isRecording flag, updates the
 * control bar and the activity's record state, and shows a toast. UNAUTHORIZED calls
 * onUnauthorized. FAILED picks its reaction from errorCode, and CONNECTION_FAILED or UNKNOWN toast
 * a generic failure.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;

class StartRecordingRunnable implements Runnable {
    final CallActivity activity;
    final ResultType result;
    final String errorCode;

    StartRecordingRunnable(CallActivity activity, ResultType result, String errorCode){
        this.activity = activity;
        this.result = result;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Log.i(CallActivity.TAG, "onStartRecording:" + this.result);
        // Results in this ordinal range are handled by the activity
        if(this.result.ordinal() >= 3 && this.result.ordinal() <= 14) {
            CallActivity.toastRequestFailed(this.activity, this.result);
        } else {
            switch(this.result) {
                case SUCCESS:
                    // The flag is set before controlBar reads it.
                    this.activity.isRecording = true;
                    this.activity.controlBar.updateRecordState(this.activity.isRecording);
                    CallActivity.updateRecordState(this.activity,  true);
                    ToastHelper.show(activity, activity.getString(R.string.call_start_record_toast_content), Toast.LENGTH_SHORT);
                    break;
                case UNAUTHORIZED:
                    this.activity.onUnauthorized();
                    break;
                case FAILED:
                    // errorCode must be non-null for FAILED because equals is called on it.
                    // 0x0000f002 opens the record-fail dialog, 0x0000f003 opens a message dialog
                    // about the license limit, 0x0000f006 toasts that recording cannot start
                    // again, and any other code toasts a server error.
                    if(errorCode.equals("0x0000f002")){
                        CallActivity.showRecordFailDialog(activity, activity.getString(R.string.record_fail));

                    }else if(errorCode.equals("0x0000f003")){
                        activity.showMessageDialog(activity.getString(R.string.record_fail), activity.getString(R.string.record_failed_license_max_reached_dialog_content));
                    }else if(errorCode.equals("0x0000f006")){
                        ToastHelper.show(activity, activity.getString(R.string.cannot_start_record_repeatedly), Toast.LENGTH_SHORT);
                    }else{
                        ToastHelper.show(activity, activity.getString(R.string.record_server_error), Toast.LENGTH_SHORT);
                    }
                    break;
                // Falling through into the empty default after the toast adds nothing.
                case CONNECTION_FAILED:
                case UNKNOWN:
                    ToastHelper.show(activity, activity.getString(R.string.call_participant_dialog_content_fail), Toast.LENGTH_SHORT);
                default:
            }
        }

    }
}
