/*
 * Reports a password-change reply to the core by result type alone, without reading the response
 * body.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;

class PasswordUpdateCallback implements FrtcHttpClient.ResponseCallback {
    final PasswordUpdateTask task;
    PasswordUpdateCallback(PasswordUpdateTask task) {
        this.task = task;
    }

    @Override
    public  void onResponse(ResultType resultType, String data) {
        task.core.onPasswordUpdateResult(resultType);
    }
}
