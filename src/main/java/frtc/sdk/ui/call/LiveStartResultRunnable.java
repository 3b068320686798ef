/*
 * Applies the result of a start-live request to CallActivity after logging it. SUCCESS marks live
 * as started, then updates the control bar and the live-state display. FAILED picks a dialog or
 * toast from the errorCode string. UNKNOWN and CONNECTION_FAILED clear the meeting's live password
 * before showing a failure toast.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;

class LiveStartResultRunnable implements Runnable {

    final CallActivity activity;
    final ResultType resultType;
    /**
     * Compared only in the FAILED case, where it must be non-null because equals is called on it.
     */
    final String errorCode;

    LiveStartResultRunnable(final CallActivity activity, final ResultType resultType, final String errorCode) {
        this.activity = activity;
        this.resultType = resultType;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Log.i(CallActivity.TAG, "onStartLive:" + resultType);
        // result ordinals 3 to 14 go to the activity's shared error handling
        if (resultType.ordinal() >= 3 && resultType.ordinal() <= 14) {
            CallActivity.toastRequestFailed(activity, resultType);
        } else {
            switch (resultType) {
                case SUCCESS:
                    // The field is set first because both the control bar and showLiveState read
                    // it right after.
                    activity.liveStarted = true;
                    activity.controlBar.updateLiveState(activity.liveStarted);
                    activity.showLiveState(activity.liveStarted);
                    ToastHelper.show(activity,
                            activity.getString(R.string.call_start_live_toast_content),
                            Toast.LENGTH_SHORT);
                    break;
                case UNAUTHORIZED:
                    activity.onUnauthorized();
                    break;
                case FAILED:
                    // Three exact codes each get their own message: 0x00010002 a live-fail dialog,
                    // 0x00010003 a message dialog with a title and content, 0x00010006 a toast;
                    // any other code gets the server error toast.
                    if (errorCode.equals("0x00010002")) {
                        activity.showLiveFailDialog(activity.getString(R.string.live_fail));
                    } else if (errorCode.equals("0x00010003")) {
                        activity.showMessageDialog(activity.getString(R.string.live_fail),
                                activity.getString(R.string.live_failed_license_max_reached_dialog_content));
                    }else if(errorCode.equals("0x00010006")){
                        ToastHelper.show(activity,
                                activity.getString(R.string.cannot_start_live_repeatedly),
                                Toast.LENGTH_SHORT);
                    }else {
                        ToastHelper.show(activity,
                                activity.getString(R.string.live_server_error),
                                Toast.LENGTH_SHORT);
                    }
                    break;
                case UNKNOWN:
                case CONNECTION_FAILED:
                    // The live password is cleared here only for these two results, not for
                    // FAILED.
                    activity.meetingInfo.setLivePassword("");
                    ToastHelper.show(activity,
                            activity.getString(R.string.call_participant_dialog_content_fail),
                            Toast.LENGTH_SHORT);
                    break;
            }
        }
    }
}
