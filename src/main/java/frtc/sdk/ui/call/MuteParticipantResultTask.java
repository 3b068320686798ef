/*
 * Runnable that turns a single-participant mute result into feedback on the call screen.
 * Unauthorized is handed to the activity and failed or unknown show a generic failure toast;
 * success has no case, so it ends silently in default.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;

class MuteParticipantResultTask implements Runnable {
    final CallActivity activity;
    final ResultType result;

    MuteParticipantResultTask(CallActivity activity, ResultType resultType) {
        this.activity=activity;
        this.result=resultType;
    }

    @Override
    public void run() {
        // The result is dereferenced here and below, so it must not be null.
        Log.d(CallActivity.TAG, "onMuteParticipantResult resultType = " + this.result.toString());
        // Ordinals 3 through 14 bypass the switch and go to CallActivity.toastRequestFailed.
        if (this.result.ordinal() < 3 || this.result.ordinal() > 14) {
            switch (this.result) {
                case UNAUTHORIZED:
                    this.activity.onUnauthorized();
                    return;
                case FAILED:
                case UNKNOWN:
                    Log.w(CallActivity.TAG, "onMuteParticipantResult " + this.result);
                    ToastHelper.show(this.activity, this.activity.getString(R.string.call_participant_dialog_content_fail), Toast.LENGTH_SHORT);
                    return;
                // Any constant that reaches the switch without a case, SUCCESS included, returns
                // without feedback.
                default:
                    return;
            }
        }
        CallActivity.toastRequestFailed(this.activity, this.result);
    }
}
