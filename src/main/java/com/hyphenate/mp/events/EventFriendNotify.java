package com.hyphenate.mp.events;

import com.hyphenate.chat.EMMessage;

/** A friend command message arrived (friend_invited, friend_accepted, friend_deleted). */
public class EventFriendNotify {
    private final EMMessage message;

    public EventFriendNotify(EMMessage message) {
        this.message = message;
    }

    public EMMessage getMessage() {
        return message;
    }
}
