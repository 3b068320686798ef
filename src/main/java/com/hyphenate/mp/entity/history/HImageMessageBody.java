/*
 * Immutable body holding only a history picture's server address, set in the constructor.
 */
package com.hyphenate.mp.entity.history;

/** A picture on the server. */
public class HImageMessageBody extends HMessageBody {

    private final String remoteUrl;

    public HImageMessageBody(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
