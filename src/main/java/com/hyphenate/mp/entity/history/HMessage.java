package com.hyphenate.mp.entity.history;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A message of the server's chat history: sender, sender's avatar, time, kind ("txt", "card",
 * "img", "file", "loc", "audio", "video") and body. Its row kind follows the message kind.
 */
public class HMessage implements MultiItemEntity {

    private final String from;
    private final String avatar;
    private final long timestamp;
    private final String type;
    private final HMessageBody messageBody;

    public HMessage(String from, String avatar, long timestamp, String type, HMessageBody messageBody) {
        this.from = from;
        this.avatar = avatar;
        this.timestamp = timestamp;
        this.type = type;
        this.messageBody = messageBody;
    }

    /** 1 text, 11 card, 2 image, 3 file, 4 location, 5 voice, 6 video, 0 any other kind. */
    @Override
    public int getItemType() {
        switch (type == null ? "" : type) {
            case "txt": return 1;
            case "card": return 11;
            case "img": return 2;
            case "file": return 3;
            case "loc": return 4;
            case "audio": return 5;
            case "video": return 6;
            default: return 0;
        }
    }

    public String getFrom() {
        return from;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public HMessageBody getMessageBody() {
        return messageBody;
    }
}
