/*
 * Parses a scheduled-meeting list reply into ScheduledMeetingListResult and passes it, with the
 * result type, to the core's onScheduledMeetingListResult, answering the GET sent by
 * GetScheduledMeetingListTask.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.ScheduledMeetingListResult;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

class ScheduledMeetingListCallback implements FrtcHttpClient.ResponseCallback {
    final GetScheduledMeetingListTask task;
    ScheduledMeetingListCallback(GetScheduledMeetingListTask task){
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String data) {
        ScheduledMeetingListResult listResponse = JSONUtil.toObject(data, ScheduledMeetingListResult.class);
        task.core.onScheduledMeetingListResult(resultType, listResponse);
    }
}
