/*
 * Response callback that hands the HTTP result type to the owning SignOutTask's core via
 * onSignOutResult, discarding the response body.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;

class SignInResultCallback implements FrtcHttpClient.ResponseCallback {
    final SignOutTask session;

    SignInResultCallback(SignOutTask session) {
        this.session = session;
    }

    @Override
    public void onResponse(ResultType resultType, String data) {
        this.session.core.onSignOutResult(resultType);
    }
}
