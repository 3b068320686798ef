/*
 * Stand-in for the chat SDK's command message body (the SDK itself can't be had): an action
 * name, and whether the command reaches only a receiver who is signed in at that moment.
 */
package com.hyphenate.chat;

import org.json.JSONObject;

public class EMCmdMessageBody extends EMMessageBody {

    public EMCmdMessageBody(String action) {
        super(json("action", action));
    }

    EMCmdMessageBody(JSONObject data) {
        super(data);
    }

    public String action() {
        return data.optString("action");
    }

    public void deliverOnlineOnly(boolean onlineOnly) {
        put(data, "onlineOnly", onlineOnly);
    }

    boolean isDeliverOnlineOnly() {
        return data.optBoolean("onlineOnly");
    }
}
