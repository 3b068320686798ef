package com.hyphenate.mp.events;

/** The user's to-do or @me list changed on the server (type 1: an entry was dealt with). */
public class EventDealLater {

    public final int type;

    public EventDealLater(int type) {
        this.type = type;
    }
}
