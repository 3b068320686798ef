/*
 * Data holder for an emoji entry. It is built either from a drawable resource and its text, or
 * empty and then filled through setters with a sticker's type, size and URLs.
 */
package com.hyphenate.easeui.domain;

/** One entry of the chat input's emoji panel: an icon of the app, or a sticker on the server. */
public class EaseEmojicon {

    /**
     * This is the only declared kind, and an entry with no type set has type null.
     */
    public enum Type { STICKER }

    /**
     * Resource id of the icon for built-in entries, which is 0 when the no-argument constructor is
     * used.
     */
    private int icon;
    private String emojiText;
    private Type type;
    private int width;
    private int height;
    private String remoteUrl;
    private String thumbnailUrl;
    private String iconPath;
    /**
     * Kept for callers to look entries up by, and this class only stores it.
     */
    private String identityCode;

    public EaseEmojicon() {
    }

    public EaseEmojicon(int icon, String emojiText) {
        this.icon = icon;
        this.emojiText = emojiText;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }
}
