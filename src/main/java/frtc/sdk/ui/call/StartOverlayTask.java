/*
 * Runnable that reports the result of starting an overlay in CallActivity. Results with ordinal 3
 * through 14 are passed to CallActivity.toastRequestFailed. SUCCESS shows a started notice, FAILED
 * and UNKNOWN log a warning and show a generic failure toast, and UNAUTHORIZED calls
 * onUnauthorized. Any other result only produces the log line.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;

class StartOverlayTask implements Runnable {
    final CallActivity activity;

    final ResultType resultType;

    StartOverlayTask(CallActivity callActivity, ResultType resultType) {
        this.activity = callActivity;
        this.resultType = resultType;
    }

    @Override
    public void run() {
        Log.i(CallActivity.TAG, "onStartOverlay" + this.resultType.toString());
        // results in the general error range are handed to the activity
        if (this.resultType.ordinal() >= 3 && this.resultType.ordinal() <= 14) {
            CallActivity.toastRequestFailed(this.activity, this.resultType);
            return;
        }
        switch (this.resultType) {
            case SUCCESS:
                // Success only notifies the user; no activity state is updated here.
                ToastHelper.show(this.activity, this.activity.getString(R.string.call_overlay_started_notice), Toast.LENGTH_SHORT);
                return;
            case FAILED:
            case UNKNOWN:
                Log.w(CallActivity.TAG, "onStartOverlay " + this.resultType);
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
