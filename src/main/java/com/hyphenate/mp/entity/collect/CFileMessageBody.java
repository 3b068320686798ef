/*
 * Holds where a collected file lives on the server, its name and its size, as a plain bean filled
 * through setters.
 */
package com.hyphenate.mp.entity.collect;

/** A collected file; length in bytes. */
public class CFileMessageBody extends CMessageBody {

    /**
     * A long, so sizes above Integer.MAX_VALUE bytes still fit.
     */
    private long fileLength;
    private String remoteUrl;
    private String fileName;

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
