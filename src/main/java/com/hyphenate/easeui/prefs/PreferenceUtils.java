package com.hyphenate.easeui.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.mp.MyApplication;

/** Values kept for the signed-in user. */
public class PreferenceUtils {

    private static final String PREFS = "ease_prefs";
    private static final String KEY_CRYPTED_PWD = "crypted_pwd";
    private static final PreferenceUtils instance = new PreferenceUtils();

    public static PreferenceUtils getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The MD5 of the password the user signed in with. */
    public void setCryptedPwd(String md5) {
        prefs().edit().putString(KEY_CRYPTED_PWD, md5).apply();
    }

    /** The MD5 that setCryptedPwd stored, or null. */
    public String getSharedKeyCryptedPwd() {
        return prefs().getString(KEY_CRYPTED_PWD, null);
    }
}
