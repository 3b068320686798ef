/*
 * Logs the raw body of a scheduled-meeting lookup, parses it into a ScheduledMeetingResult with
 * JSONUtil, and passes both the result type and the parsed object to FrtcSdkCore.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.ScheduledMeetingResult;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

class GetScheduledMeetingCallback implements FrtcHttpClient.ResponseCallback {

    final GetScheduledMeetingTask task;

    GetScheduledMeetingCallback(GetScheduledMeetingTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String body) {
        Log.d(task.service.logTag, "getScheduledMeeting:" + body);
        // Parsing runs whatever the result type is, so error bodies are fed to JSONUtil as well.
        ScheduledMeetingResult meetingResult = JSONUtil.toObject(body, ScheduledMeetingResult.class);
        FrtcSdkCore.onGetScheduledMeeting(task.service, resultType, meetingResult);
    }
}
