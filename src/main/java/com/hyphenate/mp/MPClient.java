package com.hyphenate.mp;

import android.content.Context;

import com.hyphenate.officeautomation.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's client state: the app server that the server address screen chose and the app key
 * of its config.
 */
public class MPClient {

    private static final MPClient instance = new MPClient();

    public static MPClient get() {
        return instance;
    }

    public Context getAppContext() {
        return MyApplication.getContext();
    }

    /** http://host:port of the app server, "" while none is set. */
    public String getAppServer() {
        String ip = PreferenceManager.getInstance().getFetchConfigIp();
        return ip.isEmpty() ? "" : "http://" + ip;
    }

    /** The "appkey" of the stored server config. */
    public String getAppkey() {
        try {
            return new JSONObject(PreferenceManager.getInstance().getServerIpConfig()).optString("appkey");
        } catch (JSONException e) {
            return "";
        }
    }
}
