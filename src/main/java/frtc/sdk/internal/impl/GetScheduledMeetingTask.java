/*
 * Fetches one scheduled meeting by reservation id with an asynchronous HTTP GET against the server
 * picked for the param, sending the client id and token as query parameters.
 * GetScheduledMeetingCallback parses the reply and reports it to FrtcSdkCore.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.GetScheduledMeetingParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class GetScheduledMeetingTask  implements StatusCallable {
    final FrtcSdkCore service;
    final GetScheduledMeetingParam param;

    GetScheduledMeetingTask(FrtcSdkCore service, GetScheduledMeetingParam param) {
        this.service = service;
        this.param = param;
    }

    @Override
    public MessageCallback call() {
        final Map<String, String> params = new HashMap<>();
        params.put("client_id", param.getClientId());
        params.put("token", param.getToken());
        // The path template matches the delete and update tasks; the three reservation requests
        // differ only in HTTP method and body.
        String url = FrtcHttpClient.getInstance(service.context)
                .buildUrl(service.getServerAddr(param),
                        "meeting_schedule/%s", param.getReservationId(), params);
        try {
            // asyncGet does not declare IOException; this keeps the catch clause legal
            if (false) {
                throw (IOException) null;
            }
            FrtcHttpClient.getInstance(service.context)
                    .asyncGet(new FrtcHttpClient.HttpRequest(url, ""), new GetScheduledMeetingCallback(this));
        } catch (IOException e) {
            Log.e(service.logTag, e.toString());
        }

        // Returns null at once; the meeting data arrives later through the callback.
        return null;
    }
}
