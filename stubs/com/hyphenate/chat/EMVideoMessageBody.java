/*
 * Stand-in for the chat SDK's video message body (the SDK itself can't be had): the video file,
 * its length in seconds and its thumbnail, on the device and on the server.
 */
package com.hyphenate.chat;

import org.json.JSONObject;

public class EMVideoMessageBody extends EMFileMessageBody {

    /** A body for sending the video on the device, with its thumbnail and length in seconds. */
    public EMVideoMessageBody(String videoPath, String thumbPath, int duration, long fileLength) {
        super(json("fileName", new java.io.File(videoPath).getName(), "fileSize", fileLength, "localUrl", videoPath,
                "localThumb", thumbPath, "duration", duration));
    }

    EMVideoMessageBody(JSONObject data) {
        super(data);
    }

    public int getDuration() {
        return data.optInt("duration");
    }

    public String getLocalThumb() {
        return data.optString("localThumb");
    }

    public String getThumbnailUrl() {
        return data.optString("thumbnailUrl");
    }
}
