/*
 * Holds the server address and length of a collected voice message, filled in through its setters.
 */
package com.hyphenate.mp.entity.collect;

/** A collected voice message; duration in seconds. */
public class CAudioMessageBody extends CMessageBody {

    private String remoteUrl;
    private int duration;

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
