/*
 * Parses a sign-in reply into SignInResult and passes it, together with the result type and the
 * listener stored on the sign-in task, to that task's service.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.SignInResult;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

class SignInCallback implements FrtcHttpClient.ResponseCallback {
    final SignInTask context;
    SignInCallback(SignInTask context) {
        this.context = context;
    }

    @Override
    public void onResponse(ResultType resultType, String data) {
        // The result type is logged before the body is parsed.
        Log.d(context.service.logTag, "signIn resultType = " + resultType);
        SignInResult result = JSONUtil.toObject(data, SignInResult.class);
        context.service.onSignInResult(resultType,result,context.listener);
    }
}
