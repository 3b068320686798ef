package com.hyphenate.mp.utils;

import android.os.Build;

import com.hyphenate.mp.MPClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MPUtil {

    /** A path such as "/v2/login" on the app server; an absolute URL is returned as it is. */
    public static String getRealRequestUrl(String subUrl) {
        if (subUrl.startsWith("http")) {
            return subUrl;
        }
        return MPClient.get().getAppServer() + subUrl;
    }

    /** This device, as sent with a login. */
    public static JSONObject getDeviceJson() {
        JSONObject device = new JSONObject();
        try {
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);
            device.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException ignored) {
        }
        return device;
    }
}
