/*
 * Stand-in for the chat SDK's file message body (the SDK itself can't be had).
 */
package com.hyphenate.chat;

import org.json.JSONObject;

public class EMNormalFileMessageBody extends EMFileMessageBody {

    EMNormalFileMessageBody(JSONObject data) {
        super(data);
    }
}
