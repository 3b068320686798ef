package com.hyphenate.mp.entity.history;

/** A video, shown by its thumbnail on the server. */
public class HVideoMessageBody extends HMessageBody {

    private final String thumb_url;

    public HVideoMessageBody(String thumbUrl) {
        this.thumb_url = thumbUrl;
    }

    public String getThumb_url() {
        return thumb_url;
    }
}
