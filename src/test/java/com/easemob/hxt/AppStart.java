package com.easemob.hxt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.android.material.tabs.TabLayout;
import com.hyphenate.EMCallBack;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.utils.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.server.BackendServer;

/** Starts the app the way the launcher does, against the stand-in servers on this machine. */
public final class AppStart {

    private AppStart() {
    }

    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();

    /** Starts the backend stand-in and points the app's server setting at it. */
    public static BackendServer startBackend() throws Exception {
        closeScreens();
        // FileProvider keeps the folders of the first test that asked it; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        BackendServer backend = BackendServer.start(0);
        PreferenceManager.getInstance().setFetchConfigIp("127.0.0.1:" + backend.getPort());
        return backend;
    }

    /** Signs in through AppHelper as the login screen does; fails with the server's error. */
    public static void signIn(String username, String password) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        AppHelper.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                done.complete(null);
            }

            @Override
            public void onError(int code, String error) {
                done.completeExceptionally(new AssertionError(code + " " + error));
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        done.get(10, TimeUnit.SECONDS);
    }

    /** Runs one request of the app's REST clients and returns its reply; an error reply fails. */
    public static String reply(Consumer<EMDataCallBack<String>> request) throws Exception {
        CompletableFuture<String> done = new CompletableFuture<>();
        request.accept(new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                done.complete(value);
            }

            @Override
            public void onError(int error, String errorMsg) {
                done.completeExceptionally(new AssertionError(error + " " + errorMsg));
            }
        });
        return done.get(10, TimeUnit.SECONDS);
    }

    /** Starts the manifest's MAIN/LAUNCHER activity, lets the splash run out, returns the next screen. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, launchers.get(0).activityInfo.name);
        start(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** Selects the main screen's tab with the title and lets it show. */
    public static void selectTab(Activity main, int title) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (main.getString(title).equals(String.valueOf(tabs.getTabAt(i).getText()))) tabs.getTabAt(i).select();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper's tasks one at a time for the given real time, checking after each. */
    public static void checkAfterEachTask(long millis, Runnable check) throws InterruptedException {
        Looper main = Looper.getMainLooper();
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            if (shadowOf(main).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(main).runOneTask();
            }
            check.run();
        }
    }

    /** Builds, creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** Destroys the screens that earlier tests left open: their fragments would still hear the event bus. */
    private static void closeScreens() {
        for (ActivityController<? extends Activity> c : OPEN) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already past that state
            }
        }
        OPEN.clear();
    }
}
