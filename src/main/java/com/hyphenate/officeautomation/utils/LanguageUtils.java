package com.hyphenate.officeautomation.utils;

import android.content.Context;

/**
 * Applies the app's kept language (ChangeLanguageHelper) to the app; MyApplication applies it to
 * every screen as it is created.
 */
public class LanguageUtils {

    public static void applyChange(Context context) {
        ChangeLanguageHelper.init(context.getApplicationContext());
    }
}
