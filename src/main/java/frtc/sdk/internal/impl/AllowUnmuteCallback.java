/*
 * Relays an allow-unmute response to the core, ignoring the body and reporting the participant
 * list taken from the task's original request.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;

class AllowUnmuteCallback implements FrtcHttpClient.ResponseCallback{
    final AllowUnmuteTask task;
    AllowUnmuteCallback(AllowUnmuteTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String data) {
        task.core.onAllowUnmuteResult(resultType, task.param.getParticipants());
    }
}
