/*
 * Sends the request that sets or clears a meeting's lecturer. call() builds the
 * meeting/<number>/lecturer URL from the server address with client_id and token added. It then
 * picks the verb from the lecturer field: DELETE with an empty body to clear, or POST with the
 * whole param as JSON to set. The request is asynchronous and call() returns null at once. The
 * outcome reaches FrtcSdkCore.onLecturerResult through LecturerClearCallback or
 * LecturerSetCallback.
 */
package frtc.sdk.internal.impl;

import android.text.TextUtils;

import frtc.sdk.bean.LectureParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class LecturerTask implements StatusCallable {
    final LectureParam param;
    final FrtcSdkCore service;

    LecturerTask(FrtcSdkCore core, LectureParam param) {
        this.service = core;
        this.param = param;
    }

    @Override
    public MessageCallback call() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", param.getClientId());
        params.put("token", param.getToken());


        FrtcHttpClient client= FrtcHttpClient.getInstance(service.context);
        String url = client.buildUrl(service.getServerAddr(param), "meeting/%s/lecturer", param.getMeetingNumber(), params);

        try {
            if (false) {
                throw (IOException) null;
            }
            // TextUtils.isEmpty is true for both null and "", so either value sends the DELETE.
            if (TextUtils.isEmpty(param.getLecturer())) {
                //清除主讲人，设置为DELETE
                FrtcHttpClient.getInstance(service.context).asyncDelete(new FrtcHttpClient.HttpRequest(url, ""), new LecturerClearCallback(this));
            } else {
                //设置主讲人，设置为POST
                String content = JSONUtil.toJson(param);
                FrtcHttpClient.getInstance(service.context).asyncPost(new FrtcHttpClient.HttpRequest(url, content), new LecturerSetCallback(this));
            }
        } catch (IOException e) {
            Log.e(service.logTag, e.toString());
        }
        return null;
    }
}
