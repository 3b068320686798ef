package frtc.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The language the SDK's screens show: saved in shared preferences, applied to a context's
 * resources.
 */
public class Tools {

    private static final String PREFS = "frtc_sdk_settings";
    private static final String KEY_LANGUAGE = "language";

    /**
     * Whether a language has been saved.
     */
    public static boolean isSharePreferenceLan(Context context) {
        return prefs(context).contains(KEY_LANGUAGE);
    }

    /**
     * Applies the saved language to the context's resources; with none saved, saves the
     * language the device uses and applies that.
     */
    public static void setLanguage(Context context) {
        SharedPreferences prefs = prefs(context);
        String tag = prefs.getString(KEY_LANGUAGE, null);
        if (tag == null) {
            tag = Locale.getDefault().toLanguageTag();
            prefs.edit().putString(KEY_LANGUAGE, tag).apply();
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(tag));
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
