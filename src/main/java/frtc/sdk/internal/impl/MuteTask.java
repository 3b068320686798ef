/*
 * Posts a mute request for one meeting, with the meeting number in the path and the full MuteParam
 * serialized as a JSON body. The client id and token are also sent as query parameters, and
 * MuteCallback passes the outcome to the service's onMute.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.MuteParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

 class MuteTask implements StatusCallable {
    final FrtcSdkCore service;
     final MuteParam param;

     MuteTask(FrtcSdkCore service, MuteParam param) {
        this.service = service;
        this.param = param;
    }

    @Override
    public MessageCallback call() {
        final Map<String, String> params = new HashMap<>();
        params.put("client_id", param.getClientId());
        params.put("token", param.getToken());
        String postData = JSONUtil.toJson(param);
        // For meeting number 123 the path becomes meeting/123/mute before buildUrl attaches the
        // query parameters.
        String url = FrtcHttpClient.getInstance(service.context)
                .buildUrl(service.getServerAddr(param),
                "meeting/%s/mute", param.getMeetingNumber(), params);
        try {
            // asyncPost does not declare IOException; this keeps the catch clause legal
            if (false) {
                throw (IOException) null;
            }
            FrtcHttpClient.getInstance(service.context)
                    .asyncPost(new FrtcHttpClient.HttpRequest(url, postData), new MuteCallback(this));
        } catch (IOException e) {
            Log.e(service.logTag, e.toString());
        }
        // Returns null; completion is signalled only through the callback.
        return null;
    }

}
