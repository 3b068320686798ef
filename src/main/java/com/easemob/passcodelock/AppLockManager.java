package com.easemob.passcodelock;

import android.app.Application;

/**
 * 安全锁入口
 */
public class AppLockManager {

    private static final AppLockManager instance = new AppLockManager();
    private AppLock mAppLock;

    public static AppLockManager getInstance() {
        return instance;
    }

    /** Puts the lock in force for this application: once a passcode is set, coming back to the app asks for it. */
    public void enableAppLock(Application app) {
        mAppLock = new AppLock(app);
        app.registerActivityLifecycleCallbacks(mAppLock);
    }

    public AppLock getAppLock() {
        return mAppLock;
    }
}
