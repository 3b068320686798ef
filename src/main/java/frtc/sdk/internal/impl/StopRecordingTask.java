/*
 * Sends an asynchronous DELETE to meeting/<number>/recording whose body is the parameter
 * serialized as JSON, with client_id and token as query values. This is the same path
 * StartRecordingTask POSTs to, and the status comes back through StopRecordingResponseHandler.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.CommonMeetingParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class StopRecordingTask implements StatusCallable {
    final FrtcSdkCore manager;
    final CommonMeetingParam param;

    StopRecordingTask(FrtcSdkCore manager, CommonMeetingParam param) {
        this.manager = manager;
        this.param = param;
    }

    @Override
    public MessageCallback call() {
        Map<String, String> queries = new HashMap<>();
        queries.put("client_id", param.getClientId());
        queries.put("token", param.getToken());

        String content = JSONUtil.toJson(param);
        Log.d(manager.logTag, "stopRecording" + content);

        FrtcHttpClient httpClient = FrtcHttpClient.getInstance(manager.context);
        String url = httpClient.buildUrl(manager.getServerAddr(param), "meeting/%s/recording", param.getMeetingNumber(), queries);

        try {
            httpClient.asyncDelete(new FrtcHttpClient.HttpRequest(url, content), new StopRecordingResponseHandler(this));
        } catch (IOException e) {
            // A send failure is only logged, and no result is reported from here.
            Log.e(manager.logTag, e.toString());
        }

        // Returns null because the result comes only through the response handler.
        return null;
    }
}
