/*
 * Response callback for the POST request that LecturerTask sends. It passes the result type to the
 * task's core through onLecturerResult with true, where the clear callback passes false.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;

class LecturerSetCallback implements FrtcHttpClient.ResponseCallback {
    final LecturerTask task;

    LecturerSetCallback(LecturerTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String data) {
        this.task.service.onLecturerResult(resultType, true);
    }
}
