package com.hyphenate.officeautomation.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.hyphenate.easeui.prefs.PreferenceUtils;

import java.util.Locale;

/** The app's language: 0 follows the system, 1 Chinese, 2 English; the choice is kept. */
public class ChangeLanguageHelper {

    /** Gives the context's resources the kept language. */
    public static void init(Context context) {
        apply(context, PreferenceUtils.getInstance().getMultiLanguage());
    }

    /** Keeps the new language and gives it to the context and to the app. */
    public static void changeLanguage(Context context, int language) {
        PreferenceUtils.getInstance().setMultiLanguage(language);
        apply(context, language);
        apply(context.getApplicationContext(), language);
    }

    private static void apply(Context context, int language) {
        Locale locale = language == 1 ? Locale.SIMPLIFIED_CHINESE
                : language == 2 ? Locale.ENGLISH
                : Resources.getSystem().getConfiguration().getLocales().get(0);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
