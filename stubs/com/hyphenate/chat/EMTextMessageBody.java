/*
 * Stand-in for the chat SDK's text message body (the SDK itself can't be had).
 */
package com.hyphenate.chat;

import org.json.JSONObject;

public class EMTextMessageBody extends EMMessageBody {

    public EMTextMessageBody(String text) {
        super(json("text", text));
    }

    EMTextMessageBody(JSONObject data) {
        super(data);
    }

    public String getMessage() {
        return data.optString("text");
    }
}
