package com.hyphenate.mp.events;

/** A stored chat message was changed or removed (its id); lists showing it refresh. */
public class MessageChanged {
    public final String msgId;

    public MessageChanged(String msgId) {
        this.msgId = msgId;
    }
}
