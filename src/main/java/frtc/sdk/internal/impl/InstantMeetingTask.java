/*
 * Starts an instant meeting by POSTing to meeting_schedule a request that holds only the meeting
 * name and the INSTANT type. InstantMeetingCallback maps the reply and reports it to the core, and
 * call() returns null straight away.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.InstantMeetingParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.internal.model.FrtcSDKMeetingType;
import frtc.sdk.internal.model.InstantMeetingRequest;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class InstantMeetingTask implements StatusCallable {
    final InstantMeetingParam param;
    final FrtcSdkCore core;
    InstantMeetingTask(FrtcSdkCore core, InstantMeetingParam param) {
        this.core = core;
        this.param = param;
    }
    @Override
    public MessageCallback call() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("client_id", param.getClientId());
        paramMap.put("token", param.getToken());

        // Unlike the scheduled-meeting task, this copies only the name into a fresh request object
        // instead of wrapping the whole param, so client id and token reach the server only
        // through the query string.
        InstantMeetingRequest instantMeetingRequest = new InstantMeetingRequest();
        instantMeetingRequest.setMeeting_name(param.getMeetingName());
        // The INSTANT type is what separates this POST from the RESERVATION request sent to the
        // same path.
        instantMeetingRequest.setMeeting_type(FrtcSDKMeetingType.INSTANT.getTypeName());
        String body = JSONUtil.toJson(instantMeetingRequest);
        String url = FrtcHttpClient.getInstance(core.context).buildUrl(core.getServerAddr(param), "meeting_schedule",  paramMap);
        try {
            FrtcHttpClient.HttpRequest request = new FrtcHttpClient.HttpRequest(url, body);
            FrtcHttpClient.getInstance(core.context).asyncPost(request, new InstantMeetingCallback(this));
        } catch (IOException e) {
            // An IOException is logged and swallowed, and no callback follows.
            Log.e(core.logTag, e.toString());
        }
        return null;
    }
}
