/*
 * Applies the result of a request to let participants unmute by updating CallActivity's pending
 * unmute request list and the views that show it. The constructor captures the activity, the
 * ResultType and the uuids the request covered. On SUCCESS, run() either clears every pending
 * request or removes only the covered ones. It then hands the list to the adapter and refreshes
 * it, updates the participant view, hides the request badge and shows a toast.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;

import java.util.List;

class AllowUnmuteResultRunnable implements Runnable {

    final CallActivity activity;
    final ResultType resultType;
    /**
     * Raw list whose elements are cast to String during removal, so each element must be a
     * non-null String.
     */
    final List requestUuids;

    AllowUnmuteResultRunnable(final CallActivity activity, final ResultType resultType, final List requestUuids) {
        this.activity = activity;
        this.resultType = resultType;
        this.requestUuids = requestUuids;
    }

    @Override
    public void run() {
        Log.i(CallActivity.TAG, "onAllowUnmuteResult:" + resultType);
        // result ordinals 3 to 14 go to the activity's shared error handling
        if (resultType.ordinal() >= 3 && resultType.ordinal() <= 14) {
            CallActivity.toastRequestFailed(activity, resultType);
        } else {
            // Listed cases are reached only when their ordinal lies outside 3 to 14; any other
            // unlisted value stops after the log line.
            switch (resultType) {
                case SUCCESS:
                    // The path is chosen by count alone: 2 uuids against 2 pending requests clears
                    // the whole list without comparing uuids, while 1 uuid against 3 requests
                    // takes the per-uuid removal path.
                    if (requestUuids.size() == activity.unmuteRequests.size()) {
                        activity.unmuteRequests.clear();
                        if (null != activity.unmuteRequestAdapter) {
                            activity.unmuteRequestAdapter.setRequests(activity.unmuteRequests);
                            activity.unmuteRequestAdapter.refresh();
                        }

                        if (null != activity.participantView) {
                            activity.participantView.updateState("", false, false);
                        }
                        // controlBar is used without a null check, unlike the adapter and
                        // participant view, so it must already exist when this runs.
                        activity.controlBar.setRequestBadgeVisible(false);
                        ToastHelper.show(activity,
                                activity.getString(R.string.call_permissions_all_rsp_toast),
                                Toast.LENGTH_SHORT);
                    } else {
                        // Each uuid is compared with getUuid() of the pending requests, and
                        // matching entries are removed from activity.unmuteRequests in place.
                        for (String uuid : (List<String>) requestUuids) {
                            for (int i = 0; i < activity.unmuteRequests.size(); i++) {
                                if (uuid.equals(activity.unmuteRequests.get(i).getUuid())) {
                                    activity.unmuteRequests.remove(i);
                                }
                            }
                        }
                        if (null != activity.unmuteRequestAdapter) {
                            activity.unmuteRequestAdapter.setRequests(activity.unmuteRequests);
                            activity.unmuteRequestAdapter.refresh();
                        }
                        if (null != activity.participantView) {
                            activity.participantView.updateState("", true, false);
                        }

                        activity.controlBar.setRequestBadgeVisible(false);
                        ToastHelper.show(activity,
                                activity.getString(R.string.call_permissions_rsp_toast),
                                Toast.LENGTH_SHORT);
                    }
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
