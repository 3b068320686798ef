/*
 * Reports the result type of a mute-all request to FrtcSdkCore.onUnmuteAllResult, together with
 * the allow-self-unmute flag read from the task's original param.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;

class MuteAllCallback implements FrtcHttpClient.ResponseCallback {

    final MuteAllTask task;

    MuteAllCallback(MuteAllTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String body) {
        FrtcSdkCore.onUnmuteAllResult(task.service,resultType, task.param.isAllow_self_unmute());
    }
}
