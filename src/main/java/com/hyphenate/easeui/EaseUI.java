package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.mp.MPClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The UI kit's shared state: the app context, the app server, and a background executor. */
public class EaseUI {

    private static final EaseUI instance = new EaseUI();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static EaseUI getInstance() {
        return instance;
    }

    public Context getContext() {
        return EMClient.getInstance().getContext();
    }

    /** http://host:port of the app server, which relative file paths are resolved against. */
    public String getAppServer() {
        return MPClient.get().getAppServer();
    }

    /** Runs the task off the main thread. */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
