package com.hyphenate.officeautomation.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/** Makes every screen opened from now on use the app's kept language (ChangeLanguageHelper). */
public class LanguageUtils {

    private static Application applied;

    public static synchronized void applyChange(Context context) {
        Application app = (Application) context.getApplicationContext();
        ChangeLanguageHelper.init(app);
        if (applied == app) {
            return;
        }
        applied = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ChangeLanguageHelper.init(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
