package com.hyphenate.mp.events;

/** Users' details changed locally: screens that show them reload. */
public class EventUsersRefresh {
}
