/*
 * Thin pass-throughs to android.util.Log, with the same tags, messages and stack-trace text.
 */
package com.hyphenate.mp.utils;

import android.util.Log;

public class MPLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
