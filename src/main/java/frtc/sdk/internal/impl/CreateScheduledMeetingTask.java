/*
 * Creates a reserved meeting by POSTing to meeting_schedule a request that wraps the caller's
 * param and sets its meeting type to RESERVATION. CreateScheduledMeetingCallback parses the reply
 * and passes it to the core, and call() itself always returns null.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.CreateScheduledMeetingParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.internal.model.CreateScheduledMeetingRequest;
import frtc.sdk.internal.model.FrtcSDKMeetingType;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class CreateScheduledMeetingTask implements StatusCallable{
    final FrtcSdkCore core;
    final CreateScheduledMeetingParam param;
    CreateScheduledMeetingTask(FrtcSdkCore core, CreateScheduledMeetingParam param){
        this.core = core;
        this.param = param;
    }
    @Override
    public MessageCallback call() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("client_id", param.getClientId());
        paramMap.put("token", param.getToken());

        CreateScheduledMeetingRequest createScheduledMeetingRequest = new CreateScheduledMeetingRequest();
        createScheduledMeetingRequest.setParam(param);
        // InstantMeetingTask POSTs to the same meeting_schedule path, so this meeting_type value
        // is what separates the two requests.
        createScheduledMeetingRequest.setMeeting_type(FrtcSDKMeetingType.RESERVATION.getTypeName());
        String body = JSONUtil.toJson(createScheduledMeetingRequest);
        // Client id and token go only into the query string built from paramMap, not into the JSON
        // body.
        String url = FrtcHttpClient.getInstance(core.context).buildUrl(core.getServerAddr(param), "meeting_schedule",  paramMap);
        try {
            FrtcHttpClient.HttpRequest request = new FrtcHttpClient.HttpRequest(url, body);
            FrtcHttpClient.getInstance(core.context).asyncPost(request, new CreateScheduledMeetingCallback(this));
        } catch (IOException e) {
            // An IOException is only logged, and the callback never runs, so the core gets no
            // result.
            Log.e(core.logTag, e.toString());
        }
        return null;
    }
}
