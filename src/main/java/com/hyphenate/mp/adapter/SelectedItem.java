package com.hyphenate.mp.adapter;

import java.io.Serializable;

/** A picked conversation: a user's or a group's IM id. */
public class SelectedItem implements Serializable {

    public String conversationId;
    public boolean isGroupChat;

    public SelectedItem(String conversationId, boolean isGroupChat) {
        this.conversationId = conversationId;
        this.isGroupChat = isGroupChat;
    }
}
