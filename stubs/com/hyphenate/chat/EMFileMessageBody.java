/*
 * Stand-in for the chat SDK's common part of the bodies that carry a file (the SDK itself can't
 * be had): the file's name and size, its path on the device and its address on the server.
 */
package com.hyphenate.chat;

import org.json.JSONObject;

public abstract class EMFileMessageBody extends EMMessageBody {

    EMFileMessageBody(JSONObject data) {
        super(data);
    }

    public String getFileName() {
        return data.optString("fileName");
    }

    public long getFileSize() {
        return data.optLong("fileSize");
    }

    public String getLocalUrl() {
        return data.optString("localUrl");
    }

    public String getRemoteUrl() {
        return data.optString("remoteUrl");
    }
}
