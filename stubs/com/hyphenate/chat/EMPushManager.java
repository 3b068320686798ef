/*
 * Stand-in for the chat SDK's push manager (the SDK and its push service can't be had): keeps the
 * nickname that push notifications about this user would show.
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.exceptions.HyphenateException;

public class EMPushManager {

    private final Context context;

    EMPushManager(Context context) {
        this.context = context;
    }

    public void updatePushNickname(String nickname) throws HyphenateException {
        context.getSharedPreferences("em_push", Context.MODE_PRIVATE).edit().putString("nickname", nickname).apply();
    }
}
