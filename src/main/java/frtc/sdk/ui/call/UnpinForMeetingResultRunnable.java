/*
 * Reports the result of an unpin-for-meeting request. SUCCESS shows the unpin notice toast,
 * UNAUTHORIZED defers to activity.onUnauthorized(), and FAILED, UNKNOWN and CONNECTION_FAILED show
 * the generic failure toast. No activity fields are changed.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;

class UnpinForMeetingResultRunnable implements Runnable {

    final CallActivity activity;
    final ResultType resultType;

    UnpinForMeetingResultRunnable(final CallActivity activity, final ResultType resultType) {
        this.activity = activity;
        this.resultType = resultType;
    }

    @Override
    public void run() {
        // Logged at debug level, like the matching pin handler.
        Log.d(CallActivity.TAG, "onUnPinForMeeting:" + resultType);
        // result ordinals 3 to 14 go to the activity's shared error handling
        if (resultType.ordinal() >= 3 && resultType.ordinal() <= 14) {
            CallActivity.toastRequestFailed(activity, resultType);
        } else {
            // Reached only for ordinals outside 3 to 14; any unlisted value there does nothing
            // past the log line.
            switch (resultType) {
                case SUCCESS:
                    ToastHelper.show(activity,
                            activity.getString(R.string.call_unpin_for_meeting_notice),
                            Toast.LENGTH_SHORT);
                    break;
                case UNAUTHORIZED:
                    activity.onUnauthorized();
                    break;
                case FAILED:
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
