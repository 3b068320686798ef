/*
 * Turns the JSON body of a schedule-meeting response into a CreateScheduledMeetingResult and hands
 * it, with the result type, to the core's onCreateScheduledMeetingResult.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.CreateScheduledMeetingResult;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

class CreateScheduledMeetingCallback implements FrtcHttpClient.ResponseCallback {
    final CreateScheduledMeetingTask task;
    CreateScheduledMeetingCallback(CreateScheduledMeetingTask task){
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String data) {
        // Logs the raw body before parsing, so it can be compared with the parsed result.
        Log.d(task.core.logTag, "createScheduledMeeting:" + data);
        CreateScheduledMeetingResult instance = JSONUtil.toObject(data, CreateScheduledMeetingResult.class);
        task.core.onCreateScheduledMeetingResult(resultType,instance);
    }
}
