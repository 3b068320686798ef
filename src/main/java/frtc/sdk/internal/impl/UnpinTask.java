/*
 * Removes a pin by sending DELETE with an empty body to meeting/%s/pin, the path PinForMeetingTask
 * POSTs to. UnpinCallback then passes the result type to the core.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.CommonMeetingParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class UnpinTask implements StatusCallable {
    final FrtcSdkCore core;
    final CommonMeetingParam param;
    UnpinTask(FrtcSdkCore core, CommonMeetingParam param) {
        this.core = core;
        this.param = param;
    }
    @Override
    public MessageCallback call() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("client_id", param.getClientId());
        paramMap.put("token", param.getToken());

        // Of the param, only the meeting number fills the %s slot, and nothing else is sent
        // besides client id and token.
        String url = FrtcHttpClient.getInstance(core.context).buildUrl(core.getServerAddr(param), "meeting/%s/pin", param.getMeetingNumber(), paramMap);
        try {
            FrtcHttpClient.HttpRequest request = new FrtcHttpClient.HttpRequest(url, "");
            FrtcHttpClient.getInstance(core.context).asyncDelete(request, new UnpinCallback(this));
        } catch (IOException e) {
            // No callback runs when an IOException is caught.
            Log.e(core.logTag, e.toString());
        }
        return null;
    }
}
