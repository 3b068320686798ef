/*
 * Immutable body of a file message in server chat history: every field is set once by the
 * constructor and only read after.
 */
package com.hyphenate.mp.entity.history;

/** A file on the server: its address, name and size in bytes. */
public class HFileMessageBody extends HMessageBody {

    private final String remoteUrl;
    private final String displayName;
    /**
     * A long, so a size over Integer.MAX_VALUE bytes still fits.
     */
    private final long fileLength;

    public HFileMessageBody(String remoteUrl, String displayName, long fileLength) {
        this.remoteUrl = remoteUrl;
        this.displayName = displayName;
        this.fileLength = fileLength;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getFileLength() {
        return fileLength;
    }
}
