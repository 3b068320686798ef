/*
 * Holds the extra fields of a collected text-like message: a card's user id, real name and avatar,
 * and a link's title and image.
 */
package com.hyphenate.mp.entity.collect;

/** A collected text, link (with its page title) or contact card. */
public class CTextMessageBody extends CMessageBody {

    /**
     * An int, so it is 0 until set.
     */
    private int cardUserId;
    private String realName;
    private String avatar;
    private String linkTitle;
    private String linkImg;

    public int getCardUserId() {
        return cardUserId;
    }

    public void setCardUserId(int cardUserId) {
        this.cardUserId = cardUserId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkImg() {
        return linkImg;
    }
}
