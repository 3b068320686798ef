/*
 * Tells the core how an unmute request ended by passing the result type on, and ignores the
 * response body.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;

class RequestUnmuteCallback implements FrtcHttpClient.ResponseCallback{
    final RequestUnmuteTask task;
    RequestUnmuteCallback(RequestUnmuteTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String data) {
        task.core.onRequestUnmuteResult(resultType);
    }
}
