package com.hyphenate.mp.events;

/** The company's users were downloaded and kept locally. */
public class EventUsersReady {
}
