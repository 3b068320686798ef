/*
 * Sends an asynchronous DELETE to meeting/<number>/disconnect_all on the server the core picks for
 * this parameter, with client_id and token as query values and an empty body. The outcome arrives
 * later through DisconnectAllResponseHandler.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.DisconnectAllParticipantsParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class DisconnectAllTask implements StatusCallable {
    final FrtcSdkCore manager;
    final DisconnectAllParticipantsParam param;

    DisconnectAllTask(FrtcSdkCore manager, DisconnectAllParticipantsParam param) {
        this.manager = manager;
        this.param = param;
    }

    @Override
    public MessageCallback call() {
        Map<String, String> queries = new HashMap<>();
        queries.put("client_id", param.getClientId());
        queries.put("token", param.getToken());

        FrtcHttpClient httpClient = FrtcHttpClient.getInstance(manager.context);
        String url = httpClient.buildUrl(manager.getServerAddr(param), "meeting/%s/disconnect_all", param.getMeetingNumber(), queries);

        try {
            httpClient.asyncDelete(new FrtcHttpClient.HttpRequest(url, ""), new DisconnectAllResponseHandler(this));
        } catch (IOException e) {
            // An IOException while sending is only logged, and no result is reported from here.
            Log.e(manager.logTag, e.toString());
        }

        // Returns null because the result comes only through the response handler.
        return null;
    }
}
