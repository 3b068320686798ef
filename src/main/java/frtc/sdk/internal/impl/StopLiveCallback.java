/*
 * Passes the result type of a stop-live DELETE to the core's onStopLiveResult and ignores the
 * body.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;

class StopLiveCallback implements FrtcHttpClient.ResponseCallback{
    final StopLiveTask task;
    StopLiveCallback(StopLiveTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String data) {
        task.core.onStopLiveResult(resultType);
    }
}
