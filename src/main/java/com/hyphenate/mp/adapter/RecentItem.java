package com.hyphenate.mp.adapter;

import com.hyphenate.chat.EMConversation;

/** A recent conversation in a pick list, and whether it is picked. */
public class RecentItem {

    public EMConversation conversation;
    public boolean isChecked;

    public RecentItem(EMConversation conversation) {
        this.conversation = conversation;
    }
}
