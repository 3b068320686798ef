/*
 * Ends live for a meeting with an asynchronous DELETE to meeting/%s/live, the path StartLiveTask
 * POSTs to, carrying the serialized param as the body. StopLiveCallback reports the result type to
 * the core.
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

class StopLiveTask implements StatusCallable {
    final FrtcSdkCore core;
    final LiveMeetingParam param;
    StopLiveTask(FrtcSdkCore core, LiveMeetingParam param) {
        this.core = core;
        this.param = param;
    }
    @Override
    public MessageCallback call() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("client_id", param.getClientId());
        paramMap.put("token", param.getToken());

        // Unlike the empty-bodied DELETE in UnpinTask, this one sends the full param as a JSON
        // body.
        String req = JSONUtil.toJson(param);
        Log.d(core.logTag, "stopLive" + req);
        String url = FrtcHttpClient.getInstance(core.context).buildUrl(core.getServerAddr(param), "meeting/%s/live", param.getMeetingNumber(), paramMap);
        try {
            FrtcHttpClient.HttpRequest request = new FrtcHttpClient.HttpRequest(url, req);
            FrtcHttpClient.getInstance(core.context).asyncDelete(request, new StopLiveCallback(this));
        } catch (IOException e) {
            // An IOException ends here with a log line, and the core gets no result.
            Log.e(core.logTag, e.toString());
        }
        return null;
    }
}
