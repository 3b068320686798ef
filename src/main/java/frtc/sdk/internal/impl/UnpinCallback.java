/*
 * Reports the result type of an unpin DELETE to the core's onUnpinResult, ignoring the response
 * body.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;

class UnpinCallback implements FrtcHttpClient.ResponseCallback {
    final UnpinTask task;
    UnpinCallback(UnpinTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String data) {
        task.core.onUnpinResult(resultType);
    }
}
