/*
 * Holds a collected video's server address, thumbnail address, size and length, each set through
 * its own setter.
 */
package com.hyphenate.mp.entity.collect;

/** A collected video with its thumbnail; duration in seconds. */
public class CVideoMessageBody extends CMessageBody {

    private String remoteUrl;
    private String thumbUrl;
    private long fileLength;
    private int duration;

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
