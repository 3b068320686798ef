/*
 * Stores the passcode lock's MD5 hash and the unlock-failure count in a private SharedPreferences
 * file. Each getInstance call builds a new wrapper over the same file.
 */
package com.easemob.passcodelock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 安全锁的本地存储：密码的 MD5 与连续解锁失败次数
 */
public class SharedUtils {

    private static final String PREFS = "passcode_lock";
    private static final String KEY_PASSCODE = "passcode_md5";
    private static final String KEY_UNLOCK_TIMES = "unlock_times";

    private final SharedPreferences mPrefs;

    private SharedUtils(Context context) {
        // The application context is used so the wrapper holds no reference to an activity.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static SharedUtils getInstance(Context context) {
        return new SharedUtils(context);
    }

    public int getUnlockTimes() {
        return mPrefs.getInt(KEY_UNLOCK_TIMES, 0);
    }

    public void setSharedKeyUnlockTimes(int times) {
        mPrefs.edit().putInt(KEY_UNLOCK_TIMES, times).apply();
    }

    public String getPasscodeHash() {
        // Null means no passcode is set, which is what AppLock.isPasswordLocked checks.
        return mPrefs.getString(KEY_PASSCODE, null);
    }

    /**
     * Passing null removes the key, and that turns the lock off.
     */
    public void setPasscodeHash(String md5) {
        mPrefs.edit().putString(KEY_PASSCODE, md5).apply();
    }
}
