/*
 * Sends an asynchronous HTTP DELETE for one scheduled meeting, identified by its reservation id,
 * to the server chosen for the given param. The client id and token travel as query parameters,
 * and the outcome reaches FrtcSdkCore through DeleteScheduledMeetingCallback rather than through
 * the return value of call.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.DeleteScheduledMeetingParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class DeleteScheduledMeetingTask  implements StatusCallable {
    final FrtcSdkCore service;
    final DeleteScheduledMeetingParam param;

    DeleteScheduledMeetingTask(FrtcSdkCore service, DeleteScheduledMeetingParam param) {
        this.service = service;
        this.param = param;
    }

    @Override
    public MessageCallback call() {
        final Map<String, String> params = new HashMap<>();
        params.put("client_id", param.getClientId());
        params.put("token", param.getToken());
        // The "%s" in the path is filled with the reservation id, so an id of abc gives
        // meeting_schedule/abc with the query map attached.
        String url = FrtcHttpClient.getInstance(service.context)
                .buildUrl(service.getServerAddr(param),
                        "meeting_schedule/%s", param.getReservationId(), params);
        try {
            // asyncDelete does not declare IOException; this keeps the catch clause legal
            if (false) {
                throw (IOException) null;
            }
            FrtcHttpClient.getInstance(service.context)
                    .asyncDelete(new FrtcHttpClient.HttpRequest(url, ""), new DeleteScheduledMeetingCallback(this));
        } catch (IOException e) {
            Log.e(service.logTag, e.toString());
        }

        // The method returns null straight away, so callers must wait for the callback to learn
        // the result.
        return null;
    }
}
