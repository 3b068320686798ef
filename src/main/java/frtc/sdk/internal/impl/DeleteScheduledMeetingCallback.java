/*
 * Receives the HTTP result of deleting a scheduled meeting and hands only the result type to
 * FrtcSdkCore for the task's service, ignoring the response body.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;

class DeleteScheduledMeetingCallback implements FrtcHttpClient.ResponseCallback {

    final DeleteScheduledMeetingTask task;

    DeleteScheduledMeetingCallback(DeleteScheduledMeetingTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String body) {
        FrtcSdkCore.onDeleteScheduledMeeting(task.service, resultType);
    }
}
