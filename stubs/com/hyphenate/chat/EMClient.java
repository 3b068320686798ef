/*
 * Stand-in for the chat SDK's client (the SDK and its IM server can't be had). Sign-in is a plain
 * stand-in: it accepts the user the app server has already signed in and keeps the name on the
 * device, so that a signed-in user survives a restart until logout. Chats, groups and push are the
 * device-only stand-ins of EMChatManager, EMGroupManager and EMPushManager.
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
    private EMChatManager chatManager;
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMPushManager pushManager = new EMPushManager();

    public static EMClient getInstance() {
        return instance;
    }

    /** Starts the client for the app's process: no listeners yet, chats read from the device. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (chatManager != null) {
            chatManager.close();
        }
        chatManager = new EMChatManager();
    }

    public Context getContext() {
        return context;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    /** With no IM server, the client is connected while a user is signed in. */
    public boolean isConnected() {
        return isLoggedInBefore();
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
        chatManager.deliverPending();
    }

    public void logout(boolean unbindToken, EMCallBack callBack) {
        prefs().edit().remove(KEY_USER).apply();
        if (callBack != null) {
            callBack.onSuccess();
        }
    }
}
