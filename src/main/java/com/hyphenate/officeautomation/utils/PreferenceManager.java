package com.hyphenate.officeautomation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.mp.MyApplication;

/**
 * The app's own settings: the app server address chosen on the server address screen and the
 * config that server returned.
 */
public class PreferenceManager {

    private static final String PREFS = "app_settings";
    private static final String KEY_CONFIG_IP = "fetch_config_ip";
    private static final String KEY_SERVER_CONFIG = "server_ip_config";
    private static final String KEY_ORG_USERS_TIME = "last_cache_org_users_time";
    private static final String KEY_UDP_TEST_HOST = "udp_test_host";
    private static final PreferenceManager instance = new PreferenceManager();

    public static PreferenceManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** host:port of the app server, "" until one is saved. */
    public String getFetchConfigIp() {
        return prefs().getString(KEY_CONFIG_IP, "");
    }

    public void setFetchConfigIp(String ip) {
        prefs().edit().putString(KEY_CONFIG_IP, ip).apply();
    }

    /** The raw reply of GET /config from that server, "" until one is saved. */
    public String getServerIpConfig() {
        return prefs().getString(KEY_SERVER_CONFIG, "");
    }

    public void setServerIpConfig(String config) {
        prefs().edit().putString(KEY_SERVER_CONFIG, config).apply();
    }

    /** When the company's users were last downloaded (ms), 0 if never. */
    public long getLastCacheOrgUsersTime() {
        return prefs().getLong(KEY_ORG_USERS_TIME, 0);
    }

    public void setLastCacheOrgUsersTime(long time) {
        prefs().edit().putLong(KEY_ORG_USERS_TIME, time).apply();
    }

    /** Where the settings screen's UDP test sends its datagram (port 3000). */
    public String getUdpTestHost() {
        return prefs().getString(KEY_UDP_TEST_HOST, "192.168.1.101");
    }

    public void setUdpTestHost(String host) {
        prefs().edit().putString(KEY_UDP_TEST_HOST, host).apply();
    }
}
