/*
 * Stand-in for the chat SDK's push manager (the SDK and its push service can't be had): it keeps
 * the name that push notifications would show for the signed-in user on the device.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.exceptions.HyphenateException;

public class EMPushManager {

    public void updatePushNickname(String nickname) throws HyphenateException {
        EMClient client = EMClient.getInstance();
        if (client.getCurrentUser() == null || TextUtils.isEmpty(nickname)) {
            throw new HyphenateException("no signed-in user or empty nickname");
        }
        client.getContext().getSharedPreferences("em_push", Context.MODE_PRIVATE).edit()
                .putString(client.getCurrentUser(), nickname).apply();
    }
}
