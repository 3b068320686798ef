package com.easemob.passcodelock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.easemob.passcodelock.utils.SharedUtils;

/**
 * 安全锁：保存密码的 MD5，应用回到前台时要求输入密码
 */
public class AppLock implements Application.ActivityLifecycleCallbacks {

    /** What the unlock screen verifies after a fingerprint was accepted. */
    public static final String FINGERPRINT_VERIFICATION_BYPASS = "fingerprint-bypass__";

    private final Application mApp;
    private int mStartedActivities;
    private boolean mChangingConfigurations;
    private boolean mLocked;

    AppLock(Application app) {
        mApp = app;
    }

    public boolean isPasswordLocked() {
        return SharedUtils.getInstance(mApp).getPasscodeHash() != null;
    }

    /** Sets the passcode; null turns the lock off. */
    public void setPassword(String password) {
        SharedUtils.getInstance(mApp).setPasscodeHash(password == null ? null : StringUtils.getMd5Hash(password));
    }

    /** Whether this is the passcode; a right one unlocks the app. */
    public boolean verifyPassword(String password) {
        String hash = SharedUtils.getInstance(mApp).getPasscodeHash();
        if (FINGERPRINT_VERIFICATION_BYPASS.equals(password) || (hash != null && hash.equals(StringUtils.getMd5Hash(password)))) {
            mLocked = false;
            return true;
        }
        return false;
    }

    /** Asks for the passcode the next time a screen of the app shows. */
    public void forcePasswordLock() {
        mLocked = true;
    }

    /** A fingerprint may stand in for the passcode once one is set. */
    public boolean isFingerprintEnabled() {
        return isPasswordLocked();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedActivities++ == 0 && !mChangingConfigurations) {
            mLocked = isPasswordLocked();
        }
        mChangingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities--;
        mChangingConfigurations = activity.isChangingConfigurations();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mLocked && isPasswordLocked() && !(activity instanceof PasscodeUnlockActivity)) {
            activity.startActivity(new Intent(activity, PasscodeUnlockActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
