/*
 * Fetches a page of scheduled meetings with an asynchronous GET to meeting_schedule, the same path
 * the meeting-creation tasks POST to. ScheduledMeetingListCallback parses the reply for the core,
 * and call() returns null.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.GetScheduledMeetingListParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class GetScheduledMeetingListTask implements StatusCallable{
    final FrtcSdkCore core;
    final GetScheduledMeetingListParam param;
    GetScheduledMeetingListTask(FrtcSdkCore core, GetScheduledMeetingListParam param){
        this.core = core;
        this.param = param;
    }

    @Override
    public MessageCallback call() {
        Map<String, String> paramMap = new HashMap<>();
        // 公用参数
        paramMap.put("client_id", this.param.getClientId());
        paramMap.put("token", this.param.getToken());

        // 分页参数
        paramMap.put("page_num", this.param.getPage_num());
        paramMap.put("page_size", this.param.getPage_size());
        paramMap.put("filter", this.param.getFilter());

        String url = FrtcHttpClient.getInstance(core.context).buildUrl(core.getServerAddr(param), "meeting_schedule",  paramMap);
        try {
            // The body is empty because the query string carries all inputs.
            FrtcHttpClient.HttpRequest request = new FrtcHttpClient.HttpRequest(url, "");
            FrtcHttpClient.getInstance(core.context).asyncGet(request, new ScheduledMeetingListCallback(this));
        } catch (IOException e) {
            // On IOException the failure is only logged, and no result reaches the core.
            Log.e(core.logTag, e.toString());
        }
        return null;
    }
}
