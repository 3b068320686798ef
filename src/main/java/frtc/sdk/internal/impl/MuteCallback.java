/*
 * Forwards the result type of a single mute request to the task's FrtcSdkCore through onMute,
 * discarding the response body.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;

class MuteCallback implements FrtcHttpClient.ResponseCallback {

    final MuteTask task;

    MuteCallback(MuteTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String body) {
        task.service.onMute(resultType);
    }
}
