/*
 * Signs out by POSTing an empty body to user/sign_out, with client id and token in the query
 * string. The reply is handled by a SignInResultCallback built from this task, and call() returns
 * null.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.SignOutParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class SignOutTask implements StatusCallable {
    final FrtcSdkCore core;
    final SignOutParam param;
    SignOutTask(FrtcSdkCore core, SignOutParam param){
        this.core = core;
        this.param = param;
    }
    @Override
    public MessageCallback call() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("client_id", param.getClientId());
        paramMap.put("token", param.getToken());

        String url = FrtcHttpClient.getInstance(core.context).buildUrl(core.getServerAddr(param), "user/sign_out", paramMap);
        try {
            // The body is empty because all inputs travel in the query string.
            FrtcHttpClient.HttpRequest request = new FrtcHttpClient.HttpRequest(url, "");
            FrtcHttpClient.getInstance(core.context).asyncPost(request, new SignInResultCallback(this));
        } catch (IOException e) {
            // IOException is only logged, and no callback runs.
            Log.e(core.logTag, e.toString());
        }
        return null;
    }
}
