package com.easemob.hxt;

import com.hyphenate.mp.MPClient;
import com.hyphenate.officeautomation.emrequest.OkHttpClientManager;

import org.json.JSONObject;


/** Favourites on the backend stand-in, collected as the chat screen would. */
public final class Favourites {

    private Favourites() {
    }

    /** A chat message from alice to toId, as a chat collects it; extra holds more JSON fields. */
    public static String msg(String id, String type, String toId, long timestamp, String extra) {
        return "{\"msg_id\":\"" + id + "\",\"from_id\":\"im_alice\",\"to_id\":\"" + toId + "\",\"chat_type\":\"chat\",\"type\":\""
                + type + "\",\"timestamp\":" + timestamp + (extra.isEmpty() ? "" : "," + extra) + "}";
    }

    /** Posts a favourite of the signed-in user to the backend, as the chat screen does; returns it. */
    public static JSONObject collect(String colType, String extra, String... msgs) throws Exception {
        String body = "{\"colType\":\"" + colType + "\",\"toId\":\"im_bob\",\"msgs\":[" + String.join(",", msgs) + "]"
                + (extra.isEmpty() ? "" : "," + extra) + "}";
        return new JSONObject(call("/v1/history/client/collection", body)).getJSONObject("entity");
    }

    public static String call(String path, String body) throws Exception {
        String url = MPClient.get().getAppServer() + path;
        return AppStart.reply(cb -> {
            if (body == null) {
                OkHttpClientManager.getInstance().getAsync(url, null, cb);
            } else {
                OkHttpClientManager.getInstance().postAsync(url, null, body, cb);
            }
        });
    }

}
