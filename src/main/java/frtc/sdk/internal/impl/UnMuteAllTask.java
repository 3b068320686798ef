/*
 * Posts an unmute-all command for the meeting named by the param's meeting number to the server
 * picked for that param. Unlike the mute tasks, it sends an empty body, so the path and the client
 * id and token in the query string are the only request data. UnMuteAllCallback reports the
 * outcome.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.UnMuteAllParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class UnMuteAllTask implements StatusCallable {
    final FrtcSdkCore service;
    final UnMuteAllParam param;

    UnMuteAllTask(FrtcSdkCore service, UnMuteAllParam param) {
        this.service = service;
        this.param = param;
    }

    @Override
    public MessageCallback call() {
        final Map<String, String> params = new HashMap<>();
        params.put("client_id", param.getClientId());
        params.put("token", param.getToken());
        String url = FrtcHttpClient.getInstance(service.context)
                .buildUrl(service.getServerAddr(param),
                        "meeting/%s/unmute_all", param.getMeetingNumber(), params);
        try {
            // asyncPost does not declare IOException; this keeps the catch clause legal
            if (false) {
                throw (IOException) null;
            }
            // The body is an empty string rather than the serialized param, so no param fields
            // beyond those in the URL reach the server.
            FrtcHttpClient.getInstance(service.context)
                    .asyncPost(new FrtcHttpClient.HttpRequest(url, ""), new UnMuteAllCallback(this));
        } catch (IOException e) {
            Log.e(service.logTag, e.toString());
        }
        return null;
    }
}
