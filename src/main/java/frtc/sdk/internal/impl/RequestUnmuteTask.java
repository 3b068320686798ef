/*
 * POSTs the serialized meeting param to meeting/%s/request_unmute, with the meeting number filling
 * the path and the client id and token in the query. RequestUnmuteCallback later reports only the
 * result type to the core.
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

/**
 * Requests unmute in a meeting.
 */
class RequestUnmuteTask implements StatusCallable {
    final FrtcSdkCore core;
    final CommonMeetingParam param;
    RequestUnmuteTask(FrtcSdkCore core, CommonMeetingParam param) {
        this.core = core;
        this.param = param;
    }
    @Override
    public MessageCallback call() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("client_id", param.getClientId());
        paramMap.put("token", param.getToken());

        String req = JSONUtil.toJson(param);
        String url = FrtcHttpClient.getInstance(core.context).buildUrl(core.getServerAddr(param), "meeting/%s/request_unmute", param.getMeetingNumber(), paramMap);
        // Logs the finished URL, tagged with unMuteSelf(), before the request is sent.
        Log.d(core.logTag, "unMuteSelf() url = " +  url);
        try {
            FrtcHttpClient.HttpRequest request = new FrtcHttpClient.HttpRequest(url, req);
            FrtcHttpClient.getInstance(core.context).asyncPost(request, new RequestUnmuteCallback(this));
        } catch (IOException e) {
            // On IOException only the log records the failure, and the core receives no result.
            Log.e(core.logTag, e.toString());
        }
        return null;
    }
}
