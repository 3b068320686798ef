package com.hyphenate.mp.events;

/** The user's stickers changed (added, deleted or synced from the server). */
public class EventEmojiconChanged {
}
