package com.hyphenate.mp.entity.history;

/** A voice message on the server and its length in seconds. */
public class HVoiceMessageBody extends HMessageBody {

    private final String remoteUrl;
    private final int duration;

    public HVoiceMessageBody(String remoteUrl, int duration) {
        this.remoteUrl = remoteUrl;
        this.duration = duration;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public int getDuration() {
        return duration;
    }
}
