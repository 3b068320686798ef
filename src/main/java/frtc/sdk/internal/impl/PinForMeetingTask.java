/*
 * Pins in a meeting by POSTing the serialized param to meeting/%s/pin, with the meeting number in
 * the path. UnpinTask sends DELETE to the same path to undo it, and PinForMeetingCallback reports
 * the outcome to the core.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.PinForMeetingParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class PinForMeetingTask implements StatusCallable {
    final FrtcSdkCore core;
    final PinForMeetingParam param;
    PinForMeetingTask(FrtcSdkCore core, PinForMeetingParam param) {
        this.core = core;
        this.param = param;
    }
    @Override
    public MessageCallback call() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("client_id", param.getClientId());
        paramMap.put("token", param.getToken());

        String req = JSONUtil.toJson(param);
        // Logs the JSON body before the URL is built, so the request can be traced.
        Log.d(core.logTag, "pinForMeeting:" + req);
        String url = FrtcHttpClient.getInstance(core.context).buildUrl(core.getServerAddr(param), "meeting/%s/pin", param.getMeetingNumber(), paramMap);
        try {
            FrtcHttpClient.HttpRequest request = new FrtcHttpClient.HttpRequest(url, req);
            FrtcHttpClient.getInstance(core.context).asyncPost(request, new PinForMeetingCallback(this));
        } catch (IOException e) {
            // IOException is only logged, so PinForMeetingCallback never fires and the core hears
            // nothing.
            Log.e(core.logTag, e.toString());
        }
        return null;
    }
}
