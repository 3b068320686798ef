/*
 * Fetches user info with an asynchronous GET to user/info, identified only by the client id and
 * token in the query string. QueryUserInfoCallback parses the reply for the core, and call()
 * returns null.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.QueryUserInfoParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class QueryUserInfoTask implements StatusCallable {
    final FrtcSdkCore core;
    final QueryUserInfoParam param;
    QueryUserInfoTask(FrtcSdkCore core, QueryUserInfoParam param){
        this.core = core;
        this.param = param;
    }
    @Override
    public MessageCallback call() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("client_id", param.getClientId());
        paramMap.put("token", param.getToken());

        String url = FrtcHttpClient.getInstance(core.context).buildUrl(core.getServerAddr(param), "user/info",  paramMap);
        try {
            // No body is sent, because the query string carries everything.
            FrtcHttpClient.HttpRequest request = new FrtcHttpClient.HttpRequest(url, "");
            FrtcHttpClient.getInstance(core.context).asyncGet(request, new QueryUserInfoCallback(this));
        } catch (IOException e) {
            // An IOException stops the request with only a log entry and no callback.
            Log.e(core.logTag, e.toString());
        }
        return null;
    }
}
