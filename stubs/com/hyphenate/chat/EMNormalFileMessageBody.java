/*
 * Stand-in for the chat SDK's file message body (the SDK itself can't be had).
 */
package com.hyphenate.chat;

import org.json.JSONObject;

import java.io.File;

public class EMNormalFileMessageBody extends EMFileMessageBody {

    /** A body for sending the file on the device. */
    public EMNormalFileMessageBody(File file) {
        super(json("fileName", file.getName(), "fileSize", file.length(), "localUrl", file.getAbsolutePath()));
    }

    EMNormalFileMessageBody(JSONObject data) {
        super(data);
    }
}
