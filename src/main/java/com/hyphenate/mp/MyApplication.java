/*
 * Initialises the chat, call and conference clients, applies the chosen language, turns on the
 * passcode lock and keeps a list of every created activity that is not yet destroyed. The static
 * instance set in onCreate backs getInstance, getContext and the lock listener, so none of them
 * can be used before onCreate runs. When the passcode lock fails, the listener signs out and calls
 * loginAgain, which finishes all tracked activities and starts a fresh login task.
 */
package com.hyphenate.mp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.easemob.passcodelock.AppLockManager;
import com.easemob.sqt.FrtcClient;
import com.easemob.passcodelock.IUnLockResult;
import com.easemob.passcodelock.PasscodeManager;
import com.hyphenate.call.CallClient;
import com.hyphenate.chat.EMClient;
import com.hyphenate.officeautomation.ui.LoginActivity;
import com.hyphenate.officeautomation.utils.ChangeLanguageHelper;
import com.hyphenate.officeautomation.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application: sets up the chat client and keeps the open activities, so that signing out
 * can close them all.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set only in onCreate and null before it, so getContext and the lock listener would throw a
     * NullPointerException if reached earlier.
     */
    private static MyApplication instance;
    /** Too many wrong passcodes: signs out. */
    private static final IUnLockResult SIGN_OUT_ON_LOCK_FAILURE = new IUnLockResult() {
        @Override
        public void authenticationSucceeded() {
        }

        @Override
        public void authenticationFailed() {
            // Sign-out runs before loginAgain, so the screens are closed and the login screen
            // opened only after logout has been called.
            AppHelper.getInstance().logout(true);
            instance.loginAgain();
        }
    };
    /**
     * Kept in creation order, added by onActivityCreated and removed by onActivityDestroyed; the
     * last entry is what getTopActivity returns.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any client init, so code that calls getContext or getInstance during those
        // init calls already gets this Application.
        instance = this;
        EMClient.getInstance().init(this);
        FrtcClient.getInstance().init(this);
        CallClient.getInstance().initConferenceListener();
        LanguageUtils.applyChange(this);
        registerActivityLifecycleCallbacks(this);
        AppLockManager.getInstance().enableAppLock(this);
        PasscodeManager.getInstance().addListener(SIGN_OUT_ON_LOCK_FAILURE);
    }

    /** Finishes every open activity. */
    public void clearActivitys() {
        // Loops over a copy, so a removal from activities during the loop cannot throw a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Emptied at once rather than waiting for each onActivityDestroyed, so getTopActivity
        // returns null right after this call.
        activities.clear();
    }

    /** The screen in front: the last opened activity still open, or null. */
    public Activity getTopActivity() {
        // Goes by creation order, not focus: an older activity brought back to the front is not
        // moved to the end.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The session has ended: closes every screen and opens the login screen. */
    public void loginAgain() {
        clearActivitys();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed to start an activity from the Application context; CLEAR_TASK drops
        // whatever is left in the task, so back does not return to a closed screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Added on creation, so an activity that is finishing but not yet destroyed still counts
        // as the top one.
        activities.add(activity);
        ChangeLanguageHelper.init(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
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
}
