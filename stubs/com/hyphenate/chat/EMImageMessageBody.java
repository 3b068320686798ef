/*
 * Stand-in for the chat SDK's image message body (the SDK itself can't be had): the image file
 * and its thumbnail, each on the device and on the server.
 */
package com.hyphenate.chat;

import org.json.JSONObject;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {

    /** A body for sending the picture on the device (its own thumbnail). */
    public EMImageMessageBody(File image) {
        super(json("fileName", image.getName(), "fileSize", image.length(), "localUrl", image.getAbsolutePath(),
                "thumbnailLocalPath", image.getAbsolutePath()));
    }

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
