package com.hyphenate.easeui.token;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.mp.MyApplication;

/**
 * Keeps the app server's session cookie string ("name=value; name2=value2") in
 * SharedPreferences, so it survives an app restart.
 */
public class TokenManager {

    private static final String PREFS = "token_prefs";
    private static final String KEY_SESSION = "session";
    private static final TokenManager instance = new TokenManager();

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored cookie string, or null when there is none.
     */
    public String getSession() {
        return prefs().getString(KEY_SESSION, null);
    }

    /**
     * Stores the cookie string; null removes it.
     */
    public void setSession(String session) {
        if (session == null) {
            prefs().edit().remove(KEY_SESSION).apply();
        } else {
            prefs().edit().putString(KEY_SESSION, session).apply();
        }
    }
}
