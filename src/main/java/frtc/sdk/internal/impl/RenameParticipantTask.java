/*
 * Builds the display_name URL from the server base, the meeting number and the client and token
 * values. It posts the param as JSON and returns at once; the answer reaches the core's
 * onRenameResult.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.bean.ChangeDisplayNameParticipantsParam;
import frtc.sdk.internal.MessageCallback;
import frtc.sdk.internal.StatusCallable;
import frtc.sdk.log.Log;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives a participant of a running meeting another display name (one's own, or another one's by
 * the host): POST meeting/{n}/display_name with the param as its body.
 */
class RenameParticipantTask implements StatusCallable {
    final FrtcSdkCore core;
    final ChangeDisplayNameParticipantsParam param;

    RenameParticipantTask(FrtcSdkCore core, ChangeDisplayNameParticipantsParam param) {
        this.core = core;
        this.param = param;
    }

    @Override
    public MessageCallback call() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("client_id", param.getClientId());
        paramMap.put("token", param.getToken());
        FrtcHttpClient client = FrtcHttpClient.getInstance(core.context);
        // The %s in the path is filled with the meeting number.
        String url = client.buildUrl(core.getServerAddr(param), "meeting/%s/display_name", param.getMeetingNumber(), paramMap);
        try {
            client.asyncPost(new FrtcHttpClient.HttpRequest(url, JSONUtil.toJson(param)),
                    (resultType, body) -> core.onRenameResult(resultType, param));
        } catch (IOException e) {
            // On IOException only the log gets the error, so onRenameResult is never called and
            // the listener hears nothing.
            Log.e(core.logTag, e.toString());
        }
        // Always returns null; the only outcome is the callback into the core.
        return null;
    }
}
