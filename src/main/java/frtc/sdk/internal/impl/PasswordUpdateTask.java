/*
 * Changes a user's password with an asynchronous PUT to user/password, after first replacing the
 * old and new passwords on the param with digest values. PasswordUpdateCallback then forwards only
 * the result type to the core.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.PasswordUpdateParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class PasswordUpdateTask implements StatusCallable {
    final PasswordUpdateParam passwordParam;
    final FrtcSdkCore core;
    PasswordUpdateTask(FrtcSdkCore core, PasswordUpdateParam param) {
        this.core = core;
        this.passwordParam = param;
    }
    @Override
    public MessageCallback call() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("client_id", passwordParam.getClientId());
        paramMap.put("token", passwordParam.getToken());

        // passwords are sent as salted digests
        passwordParam.setPasswordOld(orgfrtc.apache.commons.codec.digest.a.c(passwordParam.getPasswordOld()+ "PASSWORD_SALT_PLACEHOLDER"));
        // Both fields are overwritten on the caller's param object, so afterwards it no longer
        // holds the entered passwords, and running call() twice on one param would digest the
        // digests.
        passwordParam.setPasswordNew(orgfrtc.apache.commons.codec.digest.a.c(passwordParam.getPasswordNew()+"PASSWORD_SALT_PLACEHOLDER"));
        // Serialization happens after the replacement, so the body carries the digests rather than
        // the entered text.
        String body = JSONUtil.toJson(passwordParam);
        String url = FrtcHttpClient.getInstance(core.context).buildUrl(core.getServerAddr(passwordParam), "user/password",  paramMap);
        try {
            FrtcHttpClient.HttpRequest request = new FrtcHttpClient.HttpRequest(url, body);
            FrtcHttpClient.getInstance(core.context).asyncPut(request, new PasswordUpdateCallback(this));
        } catch (IOException e) {
            // On IOException only a log entry is written, and no callback runs.
            Log.e(core.logTag, e.toString());
        }
        return null;
    }
}
