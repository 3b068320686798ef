/*
 * Converts the response body to a QueryMeetingRoomResult and passes it with the status to the
 * manager. The status is passed even when conversion yields null.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.QueryMeetingRoomResult;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

class QueryMeetingRoomResponseHandler implements FrtcHttpClient.ResponseCallback {
    final QueryMeetingRoomTask task;

    QueryMeetingRoomResponseHandler(QueryMeetingRoomTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType statusCode, String responseContent) {
        QueryMeetingRoomResult result = JSONUtil.toObject(responseContent, QueryMeetingRoomResult.class);
        task.manager.onQueryMeetingRoomResult(statusCode, result);
    }
}
