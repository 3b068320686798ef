/*
 * Parses the live-start response body as a CommonResponse and reports the status to the task's
 * core. It passes the response's error code, or null when parsing yields no object.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.CommonResponse;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

class CommonErrorResponseHandler implements FrtcHttpClient.ResponseCallback {
    final StartLiveTask task;

    CommonErrorResponseHandler(StartLiveTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType statusCode, String responseContent) {
        CommonResponse response = JSONUtil.toObject(responseContent, CommonResponse.class);
        task.core.onCommonErrorResponse(statusCode, response == null ? null : response.getErrorCode());
    }
}
