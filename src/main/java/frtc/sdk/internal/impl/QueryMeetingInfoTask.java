/*
 * Issues an asynchronous GET to mt/<meeting token> on the server address taken straight from the
 * parameter. It skips the core's address choice and the client_id and token queries that the other
 * tasks here use.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.QueryMeetingInfoParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;

import java.io.IOException;

class QueryMeetingInfoTask implements StatusCallable {
    final FrtcSdkCore manager;
    final QueryMeetingInfoParam param;

    QueryMeetingInfoTask(FrtcSdkCore manager, QueryMeetingInfoParam param) {
        this.manager = manager;
        this.param = param;
    }

    @Override
    public MessageCallback call() {
        FrtcHttpClient httpClient = FrtcHttpClient.getInstance(manager.context);
        String url = httpClient.buildUrl(param.getSeverAddress(), "mt/%s", param.getMeetingToken());

        try {
            httpClient.asyncGet(new FrtcHttpClient.HttpRequest(url, ""), new QueryMeetingInfoResponseHandler(this));
        } catch (IOException e) {
            // A send failure is only logged, and no result is reported from here.
            Log.e(manager.logTag, e.toString());
        }
        // Returns null because the result comes only through the response handler.
        return null;
    }
}
