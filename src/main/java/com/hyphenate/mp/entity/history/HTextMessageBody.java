package com.hyphenate.mp.entity.history;

/** A text; for a name card also the card's person (real name and avatar). */
public class HTextMessageBody extends HMessageBody {

    private final String content;
    private final String realName;
    private final String userAvatar;

    public HTextMessageBody(String content, String realName, String userAvatar) {
        this.content = content;
        this.realName = realName;
        this.userAvatar = userAvatar;
    }

    public String getContent() {
        return content;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }
}
