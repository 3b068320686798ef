/*
 * Holds a collected picture's full-size and thumbnail addresses, its byte size, and its width and
 * height, each set through its own setter.
 */
package com.hyphenate.mp.entity.collect;

/** A collected picture. */
public class CImageMessageBody extends CMessageBody {

    private String remoteUrl;
    private String thumbnailUrl;
    private long fileLength;
    private int width;
    private int height;

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
