/*
 * POSTs the parameter serialized as JSON to meeting/<number>/overlay, with client_id and token as
 * query values. It uses the same path that StopOverlayTask sends a DELETE to, and the status comes
 * back through StartOverlayResponseHandler.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.StartOverlayParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class StartOverlayTask implements StatusCallable {
    final FrtcSdkCore manager;
    final StartOverlayParam param;

    StartOverlayTask(FrtcSdkCore manager, StartOverlayParam param) {
        this.manager = manager;
        this.param = param;
    }

    @Override
    public MessageCallback call() {
        Map<String, String> queries = new HashMap<>();
        queries.put("client_id", param.getClientId());
        queries.put("token", param.getToken());

        String content = JSONUtil.toJson(param);
        Log.d(manager.logTag, "startOverlay" + content);

        FrtcHttpClient httpClient = FrtcHttpClient.getInstance(manager.context);
        String url = httpClient.buildUrl(manager.getServerAddr(param), "meeting/%s/overlay", param.getMeetingNumber(), queries);

        try {
            httpClient.asyncPost(new FrtcHttpClient.HttpRequest(url, content), new StartOverlayResponseHandler(this));
        } catch (IOException e) {
            // A send failure is only logged, and no result is reported from here.
            Log.e(manager.logTag, e.toString());
        }

        // Returns null because the result comes only through the response handler.
        return null;
    }
}
