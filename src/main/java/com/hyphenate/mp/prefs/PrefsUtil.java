package com.hyphenate.mp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.mp.MyApplication;

/** Values the app keeps for the signed-in user. */
public class PrefsUtil {

    private static final String PREFS = "mp_prefs";
    private static final PrefsUtil instance = new PrefsUtil();

    public static PrefsUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Base URL of the whiteboard server, "" while none is set. */
    public String getWhiteBoardServer() {
        return prefs().getString("whiteboard_server", "");
    }

    /** The stored time stamp (ms) that call records are placed against; 0 while none is stored. */
    public long getTimeStamp() {
        return prefs().getLong("time_stamp", 0);
    }
}
