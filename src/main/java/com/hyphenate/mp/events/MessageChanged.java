package com.hyphenate.mp.events;

/** The stored message with this id changed. */
public class MessageChanged {
    public String msgId;

    public MessageChanged(String msgId) {
        this.msgId = msgId;
    }
}
