/*
 * Stand-in for the chat SDK's client (the SDK and its IM server can't be had). Sign-in is a plain
 * stand-in: it accepts the user the app server has already signed in and keeps the name on the
 * device, so that a signed-in user survives a restart until logout.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final String PREFS = "em_client";
    private static final String KEY_USER = "current_user";
    private static final EMClient instance = new EMClient();

    private Context context;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public EMPushManager pushManager() {
        return new EMPushManager(context);
    }

    public Context getContext() {
        return context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLoggedInBefore() {
        return getCurrentUser() != null;
    }

    public String getCurrentUser() {
        return prefs().getString(KEY_USER, null);
    }

    public void login(String username, String password, EMCallBack callBack) {
        prefs().edit().putString(KEY_USER, username).apply();
        callBack.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callBack) {
        prefs().edit().remove(KEY_USER).apply();
        if (callBack != null) {
            callBack.onSuccess();
        }
    }
}
