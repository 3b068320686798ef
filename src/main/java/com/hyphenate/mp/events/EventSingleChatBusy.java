package com.hyphenate.mp.events;

/** The callee of a one-to-one call answered busy. */
public class EventSingleChatBusy {
}
