/*
 * Posts changes to one scheduled meeting, found by reservation id, by wrapping the caller's param
 * in an UpdateScheduledMeetingRequest whose meeting type is set to the reservation type. The JSON
 * of that request forms the body, while the client id and token go in the query string.
 * UpdateScheduledMeetingCallback later passes the result type to the service.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.UpdateScheduledMeetingParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.internal.model.FrtcSDKMeetingType;
import frtc.sdk.internal.model.UpdateScheduledMeetingRequest;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class UpdateScheduledMeetingTask  implements StatusCallable {
    final FrtcSdkCore service;
    final UpdateScheduledMeetingParam param;

    UpdateScheduledMeetingTask(FrtcSdkCore service, UpdateScheduledMeetingParam param) {
        this.service = service;
        this.param = param;
    }

    @Override
    public MessageCallback call() {
        final Map<String, String> params = new HashMap<>();
        params.put("client_id", param.getClientId());
        params.put("token", param.getToken());

        // The wrapper must be built before serializing, because the meeting type is set on it
        // rather than on the param; serializing the param directly would leave that value out.
        UpdateScheduledMeetingRequest request = new UpdateScheduledMeetingRequest();
        request.setParam(param);
        // The type name is always fixed to RESERVATION, whatever the param holds.
        request.setMeeting_type(FrtcSDKMeetingType.RESERVATION.getTypeName());
        String postData = JSONUtil.toJson(request);
        String url = FrtcHttpClient.getInstance(service.context)
                .buildUrl(service.getServerAddr(param),
                        "meeting_schedule/%s", param.getReservationId(), params);
        try {
            // asyncPost does not declare IOException; this keeps the catch clause legal
            if (false) {
                throw (IOException) null;
            }
            FrtcHttpClient.getInstance(service.context)
                    .asyncPost(new FrtcHttpClient.HttpRequest(url, postData), new UpdateScheduledMeetingCallback(this));
        } catch (IOException e) {
            Log.e(service.logTag, e.toString());
        }

        // Returns null; success or failure reaches the caller only through the callback.
        return null;
    }
}
