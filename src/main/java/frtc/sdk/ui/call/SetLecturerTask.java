/*
 * Runnable that reports, as toasts, the result of setting or clearing a lecturer in CallActivity.
 * Results with ordinal 3 through 14 are passed to CallActivity.toastRequestFailed. SUCCESS picks
 * one of two messages from isLecturer, and FAILED and UNKNOWN log a warning and show a generic
 * failure toast. UNAUTHORIZED calls onUnauthorized, and any other result is only logged.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;

class SetLecturerTask implements Runnable {
    final boolean isLecturer;

    final CallActivity activity;

    final ResultType resultType;

    SetLecturerTask(CallActivity callActivity, ResultType resultType, boolean z) {
        this.activity = callActivity;
        this.resultType = resultType;
        this.isLecturer = z;
    }

    @Override
    public void run() {
        Log.d(CallActivity.TAG, "onSetLecturerResult resultType = " + this.resultType.toString());
        // results in the general error range are handed to the activity
        if (this.resultType.ordinal() >= 3 && this.resultType.ordinal() <= 14) {
            CallActivity.toastRequestFailed(this.activity, this.resultType);
            return;
        }
        switch (this.resultType) {
            case SUCCESS:
                // isLecturer only chooses the message; no activity state changes here.
                if (this.isLecturer) {
                    ToastHelper.show(this.activity, this.activity.getString(R.string.call_participant_dialog_lecture_content), Toast.LENGTH_SHORT);
                    return;
                } else {
                    ToastHelper.show(this.activity, this.activity.getString(R.string.call_participant_dialog_unlecture_content), Toast.LENGTH_SHORT);
                    return;
                }
            case FAILED:
            case UNKNOWN:
                Log.w(CallActivity.TAG, "onSetLecturerResult " + this.resultType);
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
