/*
 * Parses the body of a user-search response into FindUserResult and passes it, together with the
 * result type, to the core's onFindUserResult.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.FindUserResult;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

class FindUserCallback implements FrtcHttpClient.ResponseCallback{
    final FindUserTask task;
    FindUserCallback(FindUserTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String data) {
        FindUserResult result = JSONUtil.toObject(data, FindUserResult.class);
        task.core.onFindUserResult(resultType, result);
    }
}
