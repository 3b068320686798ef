/*
 * Reports only the result type of a scheduled-meeting update to the task's service through
 * onUpdateScheduledMeeting, ignoring any body the server returned.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;

class UpdateScheduledMeetingCallback implements FrtcHttpClient.ResponseCallback {

    final UpdateScheduledMeetingTask task;

    UpdateScheduledMeetingCallback(UpdateScheduledMeetingTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String body) {
        task.service.onUpdateScheduledMeeting(resultType);
    }
}
