/*
 * Issues an asynchronous GET to meeting_room on the server the core picks, with client_id and
 * token as query values. No meeting number is needed, and the result comes back through
 * QueryMeetingRoomResponseHandler.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.QueryMeetingRoomParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class QueryMeetingRoomTask implements StatusCallable {
    final FrtcSdkCore manager;
    final QueryMeetingRoomParam param;

    QueryMeetingRoomTask(FrtcSdkCore manager, QueryMeetingRoomParam param) {
        this.manager = manager;
        this.param = param;
    }

    @Override
    public MessageCallback call() {
        Map<String, String> queries = new HashMap<>();
        queries.put("client_id", param.getClientId());
        queries.put("token", param.getToken());

        FrtcHttpClient httpClient = FrtcHttpClient.getInstance(manager.context);
        // Uses the buildUrl form without a format argument because this path has no placeholder.
        String url = FrtcHttpClient.buildUrl(manager.getServerAddr(param), "meeting_room", queries);

        try {
            httpClient.asyncGet(new FrtcHttpClient.HttpRequest(url, ""), new QueryMeetingRoomResponseHandler(this));
        } catch (IOException e) {
            // A send failure is only logged, and no result is reported from here.
            Log.e(manager.logTag, e.toString());
        }

        return null;
    }
}
