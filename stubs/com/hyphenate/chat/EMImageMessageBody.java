/*
 * Stand-in for the chat SDK's image message body (the SDK itself can't be had): the image file
 * and its thumbnail, each on the device and on the server.
 */
package com.hyphenate.chat;

import org.json.JSONObject;

public class EMImageMessageBody extends EMFileMessageBody {

    EMImageMessageBody(JSONObject data) {
        super(data);
    }

    public String thumbnailLocalPath() {
        return data.optString("thumbnailLocalPath");
    }

    public String getThumbnailUrl() {
        return data.optString("thumbnailUrl");
    }
}
