package com.hyphenate.mp.entity.history;

/** The body of a chat history message; each kind of message has its own. */
public abstract class HMessageBody {
}
