/*
 * Response callback for the DELETE request that LecturerTask sends. It passes the result type to
 * the task's core through onLecturerResult with false, and ignores the body.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;

class LecturerClearCallback implements FrtcHttpClient.ResponseCallback {
    final LecturerTask task;

    LecturerClearCallback(LecturerTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String data) {
        this.task.service.onLecturerResult(resultType, false);
    }
}
