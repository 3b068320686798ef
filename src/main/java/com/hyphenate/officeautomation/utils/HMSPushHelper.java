/*
 * Stand-in for the connection to the phone maker's push service (its SDK and servers can't be
 * had): no push token is fetched, so the app runs without push.
 */
package com.hyphenate.officeautomation.utils;

import android.app.Activity;

public class HMSPushHelper {

    private static final HMSPushHelper instance = new HMSPushHelper();

    public static HMSPushHelper getInstance() {
        return instance;
    }

    public void connectHMS(Activity activity) {
    }

    public void getHMSPushToken() {
    }
}
