/*
 * Passes the result type of an unmute-all request to the service's onUnMuteAll without reading the
 * response body.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;

class UnMuteAllCallback implements FrtcHttpClient.ResponseCallback {

    final UnMuteAllTask task;

    UnMuteAllCallback(UnMuteAllTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String body) {
        task.service.onUnMuteAll(resultType);
    }
}
