/*
 * Turns live on for a meeting by POSTing the serialized param to meeting/%s/live, and StopLiveTask
 * sends DELETE to the same path. The reply goes to a CommonErrorResponseHandler built from this
 * task rather than to a dedicated callback.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.LiveMeetingParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class StartLiveTask implements StatusCallable {
    final FrtcSdkCore core;
    final LiveMeetingParam param;
    StartLiveTask(FrtcSdkCore core, LiveMeetingParam param) {
        this.core = core;
        this.param = param;
    }
    @Override
    public MessageCallback call() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("client_id", param.getClientId());
        paramMap.put("token", param.getToken());

        String req = JSONUtil.toJson(param);
        // Logs the request body before the URL is built.
        Log.d(core.logTag, "startLive:" + req);
        String url = FrtcHttpClient.getInstance(core.context).buildUrl(core.getServerAddr(param), "meeting/%s/live", param.getMeetingNumber(), paramMap);
        try {
            FrtcHttpClient.HttpRequest request = new FrtcHttpClient.HttpRequest(url, req);
            FrtcHttpClient.getInstance(core.context).asyncPost(request, new CommonErrorResponseHandler(this));
        } catch (IOException e) {
            // If an IOException occurs, it is logged and the handler is never invoked.
            Log.e(core.logTag, e.toString());
        }
        return null;
    }
}
