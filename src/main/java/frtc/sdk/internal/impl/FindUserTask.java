/*
 * Searches public users with an asynchronous GET to user/public/users, with paging and filtering
 * carried in query parameters. FindUserCallback then delivers the parsed page to the core, and
 * call() returns null straight away.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.FindUserParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class FindUserTask implements StatusCallable{
    final FrtcSdkCore core;
    final FindUserParam param;
    FindUserTask(FrtcSdkCore core , FindUserParam param){
        this.core = core;
        this.param = param;
    }
    @Override
    public MessageCallback call() {
        Map<String, String> paramMap = new HashMap<>();
        //公用参数
        paramMap.put("client_id", param.getClientId());
        paramMap.put("token", param.getToken());
        //分页参数
        paramMap.put("page_num", param.getPage_num());
        paramMap.put("page_size", param.getPage_size());
        paramMap.put("filter", param.getFilter());

        String url = FrtcHttpClient.getInstance(core.context).buildUrl(core.getServerAddr(param), "user/public/users",  paramMap);
        try {
            // A GET carries no payload, so the request is built with an empty body.
            FrtcHttpClient.HttpRequest request = new FrtcHttpClient.HttpRequest(url, "");
            FrtcHttpClient.getInstance(core.context).asyncGet(request, new FindUserCallback(this));
        } catch (IOException e) {
            // If building or sending fails with IOException, only a log line results and the core
            // is never called back.
            Log.e(core.logTag, e.toString());
        }
        return null;
    }
}
