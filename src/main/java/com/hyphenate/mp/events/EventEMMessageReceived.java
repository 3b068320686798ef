package com.hyphenate.mp.events;

import com.hyphenate.chat.EMMessage;

/** A message was added to a conversation on the device as if just received. */
public class EventEMMessageReceived {
    public final EMMessage message;

    public EventEMMessageReceived(EMMessage message) {
        this.message = message;
    }
}
