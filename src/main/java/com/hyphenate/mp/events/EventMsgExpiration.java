package com.hyphenate.mp.events;

/** A time-limited message ran out. */
public class EventMsgExpiration {
    public String msgId;

    public EventMsgExpiration(String msgId) {
        this.msgId = msgId;
    }
}
