/*
 * Data holder for one tab of the emoji panel, pairing an icon resource with its list of entries
 * and their kind.
 */
package com.hyphenate.easeui.domain;

import java.util.List;

/** A tab of the emoji panel: its icon and its entries. */
public class EaseEmojiconGroupEntity {
    private int icon;
    /**
     * Stored by reference, and null until setEmojiconList runs.
     */
    private List<EaseEmojicon> emojiconList;
    private EaseEmojicon.Type type;

    public List<EaseEmojicon> getEmojiconList() {
        return emojiconList;
    }

    public void setEmojiconList(List<EaseEmojicon> emojiconList) {
        this.emojiconList = emojiconList;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setType(EaseEmojicon.Type type) {
        this.type = type;
    }
}
