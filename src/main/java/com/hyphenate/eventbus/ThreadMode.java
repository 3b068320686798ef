package com.hyphenate.eventbus;

/** The thread a subscriber method runs on. */
public enum ThreadMode {
    /** The main (UI) thread. */
    MAIN
}
