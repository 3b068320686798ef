package com.hyphenate.easeui.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.mp.MyApplication;

/** Values kept for the signed-in user. */
public class PreferenceUtils {

    private static final String PREFS = "ease_prefs";
    private static final String KEY_CRYPTED_PWD = "crypted_pwd";
    private static final String KEY_MULTI_LANGUAGE = "multi_language";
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

    /** The app's language: 0 follows the system, 1 Chinese, 2 English. */
    public int getMultiLanguage() {
        return prefs().getInt(KEY_MULTI_LANGUAGE, 0);
    }

    public void setMultiLanguage(int language) {
        prefs().edit().putInt(KEY_MULTI_LANGUAGE, language).apply();
    }
}
