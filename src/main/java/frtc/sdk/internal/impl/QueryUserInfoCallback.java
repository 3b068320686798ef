/*
 * Parses a user-info reply into QueryUserInfoResult and gives it, together with the result type,
 * to the core's onQueryUserInfoResult.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.QueryUserInfoResult;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

class QueryUserInfoCallback implements FrtcHttpClient.ResponseCallback{
    final QueryUserInfoTask task;
    QueryUserInfoCallback(QueryUserInfoTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String data) {
        // Parsing runs before the result type is looked at.
        QueryUserInfoResult queryUserInfoResult = JSONUtil.toObject(data, QueryUserInfoResult.class);
        task.core.onQueryUserInfoResult(resultType, queryUserInfoResult);
    }
}
