/*
 * Converts the response body to a QueryMeetingInfoResult and passes it with the status to the
 * manager. The status is passed even when conversion yields null.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.QueryMeetingInfoResult;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

class QueryMeetingInfoResponseHandler implements FrtcHttpClient.ResponseCallback {
    final QueryMeetingInfoTask task;

    QueryMeetingInfoResponseHandler(QueryMeetingInfoTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType statusCode, String responseContent) {
        QueryMeetingInfoResult result = JSONUtil.toObject(responseContent, QueryMeetingInfoResult.class);
        task.manager.onQueryMeetingInfoResult(statusCode, result);
    }
}
