/*
 * Forwards only the status of the disconnect-all request to the task's manager; the response body
 * is ignored.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;

class DisconnectAllResponseHandler implements FrtcHttpClient.ResponseCallback {
    final DisconnectAllTask task;

    DisconnectAllResponseHandler(DisconnectAllTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType statusCode, String responseContent) {
        task.manager.onDisconnectAllResult(statusCode);
    }
}
