/*
 * Sends the sign-in request. call() builds the user/sign_in URL with client_id. It replaces the
 * param's password with the result of a.c applied to the password plus a fixed suffix. It then
 * serializes the whole param to JSON and posts it asynchronously, returning null at once, and
 * SignInCallback receives the response.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.SignInParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.interfaces.ISignListener;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class SignInTask implements StatusCallable {
    final SignInParam param;
    final ISignListener listener;
    final FrtcSdkCore service;

    SignInTask(FrtcSdkCore service, SignInParam param, ISignListener listener) {
        this.service = service;
        this.param = param;
        this.listener = listener;
    }

    @Override
    public MessageCallback call() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", param.getClientId());
        String url = FrtcHttpClient.buildUrl(service.getServerAddr(param), "user/sign_in", params);

        String suffix = "PASSWORD_SALT_PLACEHOLDER";
        // This mutates param in place, so calling call() twice on one task would apply a.c to the
        // already replaced password.
        param.setPassword(orgfrtc.apache.commons.codec.digest.a.c(param.getPassword() + suffix));

        String content = JSONUtil.toJson(param);
        try {
            if (false) {
                throw (IOException) null;
            }
            FrtcHttpClient.getInstance(service.context).asyncPost(new FrtcHttpClient.HttpRequest(url, content), new SignInCallback(this));
        } catch (IOException e) {
            Log.e(service.logTag, e.toString());
        }
        return null;
    }
}
