package com.hyphenate.mp.events.frtc;

/** The meeting list changed; lists reload. */
public class EventMeetingsRefresh {
}
