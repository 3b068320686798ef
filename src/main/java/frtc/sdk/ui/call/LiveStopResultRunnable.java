/*
 * Applies the result of a stop-live request to CallActivity. On SUCCESS it clears the liveStarted
 * flag, refreshes the control bar and live-state display, clears the live password and shows a
 * toast. UNAUTHORIZED also clears the password before handing off to onUnauthorized, while the
 * failure results only show a toast.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;

class LiveStopResultRunnable implements Runnable {

    final CallActivity activity;
    final ResultType resultType;

    LiveStopResultRunnable(final CallActivity activity, final ResultType resultType) {
        this.activity = activity;
        this.resultType = resultType;
    }

    @Override
    public void run() {
        Log.i(CallActivity.TAG, "onStopLive:" + resultType);
        // result ordinals 3 to 14 go to the activity's shared error handling
        if (resultType.ordinal() >= 3 && resultType.ordinal() <= 14) {
            CallActivity.toastRequestFailed(activity, resultType);
        } else {
            switch (resultType) {
                case SUCCESS:
                    // Cleared before the two view updates because both read activity.liveStarted.
                    activity.liveStarted = false;
                    activity.controlBar.updateLiveState(activity.liveStarted);
                    activity.showLiveState(activity.liveStarted);
                    activity.meetingInfo.setLivePassword("");
                    ToastHelper.show(activity,
                            activity.getString(R.string.call_live_stop),
                            Toast.LENGTH_SHORT);
                    break;
                case UNAUTHORIZED:
                    activity.meetingInfo.setLivePassword("");
                    activity.onUnauthorized();
                    break;
                case FAILED:
                // These failure results keep liveStarted and the live password unchanged.
                case UNKNOWN:
                case CONNECTION_FAILED:
                    ToastHelper.show(activity,
                            activity.getString(R.string.call_participant_dialog_content_fail),
                            Toast.LENGTH_SHORT);
                    break;
            }
        }
    }
}
