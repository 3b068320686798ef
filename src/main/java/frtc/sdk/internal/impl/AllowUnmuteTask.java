/*
 * Asks the server to allow unmuting in a meeting with an asynchronous POST, and
 * AllowUnmuteCallback carries the outcome back to the core. call() returns null at once, and the
 * real result arrives later through the callback.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.AllowUnmuteParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class AllowUnmuteTask implements StatusCallable{
    final FrtcSdkCore core;
    final AllowUnmuteParam param;
    AllowUnmuteTask(FrtcSdkCore core, AllowUnmuteParam param){
        this.core = core;
        this.param = param;
    }
    @Override
    public MessageCallback call() {
        // Client id and token travel as query parameters, while the body carries the whole param
        // serialized to JSON.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("client_id", param.getClientId());
        paramMap.put("token", param.getToken());

        String req = JSONUtil.toJson(param);
        // The meeting number is passed for the %s slot in the path, and the server address comes
        // from the core for this param.
        String url = FrtcHttpClient.getInstance(core.context).buildUrl(core.getServerAddr(param), "meeting/%s/allow_unmute", param.getMeeting_number(), paramMap);
        try {
            FrtcHttpClient.HttpRequest request = new FrtcHttpClient.HttpRequest(url, req);
            FrtcHttpClient.getInstance(core.context).asyncPost(request, new AllowUnmuteCallback(this));
        } catch (IOException e) {
            // On IOException no callback is registered, so the core receives no result for this
            // request and only the log shows the failure.
            Log.e(core.logTag, e.toString());
        }
        return null;
    }
}
