package com.hyphenate.eventbus;

/** Where a subscriber method is called. */
public enum ThreadMode {
    /** On the main thread: at once when posted there, else posted to it. */
    MAIN
}
