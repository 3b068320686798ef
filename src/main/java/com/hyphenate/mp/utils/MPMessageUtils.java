package com.hyphenate.mp.utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/** Sends chat messages through the chat client. */
public class MPMessageUtils {

    public static void sendMessage(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
