/*
 * Robolectric tests for the settings screen and the screens reached from it: cache size, update
 * check, no-disturb list, notification settings, language choice and feedback. Each test gets a
 * local backend that the @Before hook starts and signs in to, and the @After hook stops. Tests
 * click views by id and then read the outcome from shadows: the next started intent, the latest
 * toast or dialog, or the main looper. Background work is awaited with waitFor or by idling the
 * looper, so each assertion sees the app's finished result.
 */
package com.easemob.hxt;

import static com.easemob.hxt.ProfileTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.prefs.PreferenceUtils;
import com.hyphenate.mp.manager.NoDisturbManager;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.domain.NoDisturbEntity;
import com.hyphenate.officeautomation.ui.FeedBackActivity;
import com.hyphenate.officeautomation.ui.LanguageChangeActivity;
import com.hyphenate.officeautomation.ui.MainActivity;
import com.hyphenate.officeautomation.ui.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        // The backend is started before signing in, and the same handle is kept so teardown can
        // stop it.
        backend = AppStart.startBackend();
        AppStart.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Pops one intent from the application's started-activity queue, so successive calls return
     * activities in the order they were started, and null once the queue is empty.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds a fresh SettingsActivity through AppStart.start from a plain explicit intent.
     */
    private static Activity settings() throws Exception {
        return AppStart.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    @Test
    public void cacheSizeShownAndCleaned() throws Exception {
        // A 1536-byte file under the cache dir: 1536 / 1024 = 1.5, which the row is expected to
        // show as "1.5KB" before cleaning and "0B" after.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[1536]);
        Activity settings = settings();
        TextView size = settings.findViewById(R.id.tv_manage_cache);
        assertEquals("1.5KB", size.getText().toString());
        settings.findViewById(R.id.rl_manage_cache).performClick();
        // idleFor moves the main looper clock forward 2000 ms and runs every task due in that
        // window, so the cleanup and its size refresh finish before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("0B", size.getText().toString());
        assertTrue(!cached.exists());
    }

    @Test
    public void updateCheckSaysLatestOrOffersNewer() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.rl_update).performClick();
        // With the package's real version code the check must end on the version-latest toast;
        // waitFor polls until that toast text appears.
        waitFor(() -> settings.getString(R.string.version_latest).equals(ShadowToast.getTextOfLatestToast()));

        // Both version fields of the shadowed package info are set to 0, so any version the server
        // offers counts as newer and the second check shows the update dialog.
        PackageInfo info = shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName());
        info.versionCode = 0;
        info.setLongVersionCode(0);
        settings.findViewById(R.id.rl_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the dialog must start an ACTION_VIEW intent whose data is the download address
        // the backend returns; idle() runs the posted click work first.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = next();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://downloads.example/hxt-1.0.0.apk", download.getDataString());

        // With the backend down, the third check can only fail, and it must report that with the
        // check-failed toast.
        backend.stop();
        settings.findViewById(R.id.rl_update).performClick();
        waitFor(() -> settings.getString(R.string.version_check_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        // A muted group is saved before the screen opens, so the no-disturb list has exactly this
        // row at position 0.
        NoDisturbEntity muted = new NoDisturbEntity();
        muted.setId("g1");
        muted.setName("Project group");
        NoDisturbManager.getInstance().saveNoDisturb(muted);
        Activity settings = settings();
        settings.findViewById(R.id.rl_disturb_mode).performClick();
        // next() returns the intent the click started, and starting it yields the no-disturb
        // screen whose list is checked.
        ListView list = AppStart.start(next()).findViewById(R.id.list_view);
        assertEquals("Project group", list.getAdapter().getItem(0));
        settings.findViewById(R.id.rl_new_msg_notification).performClick();
        // Opens the new-message screen and taps its notification row, which must hand off to the
        // system's app-notification settings action.
        AppStart.start(next()).findViewById(R.id.rl_notification_settings).performClick();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, next().getAction());
    }

    @Test
    public void chosenLanguageIsAppliedAndKept() throws Exception {
        // Settings → general → language, each step started from the intent that the previous click
        // queued.
        settings().findViewById(R.id.rl_general).performClick();
        AppStart.start(next()).findViewById(R.id.rl_language).performClick();
        Activity language = AppStart.start(next());
        // Before any choice is made, the automatic option is the ticked one.
        assertEquals(View.VISIBLE, language.findViewById(R.id.iv_ok_auto).getVisibility());
        language.findViewById(R.id.rl_ok_english).performClick();
        // Choosing English stores 2 as the multi-language preference and queues a MainActivity
        // restart carrying language_change=true.
        assertEquals(2, PreferenceUtils.getInstance().getMultiLanguage());
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("language_change", false));
        // Starting that restart intent must apply the English locale, so tab_me resolves to its
        // English string "Me".
        Activity restarted = AppStart.start(main);
        assertEquals(Locale.ENGLISH.getLanguage(), restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Me", restarted.getString(R.string.tab_me));
        // Reopening the language screen reads the stored choice back: the English tick is visible
        // and the automatic tick is gone.
        Activity again = AppStart.start(new Intent(restarted, LanguageChangeActivity.class));
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_ok_english).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.iv_ok_auto).getVisibility());
    }

    @Test
    public void feedbackIsSentOnlyWithContent() throws Exception {
        Activity feedback = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        // An empty submit must only toast content_empty; idle() runs any posted work before the
        // toast is read.
        feedback.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(feedback.getString(R.string.content_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("More dark mode");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Once text is entered, the submit finishes the activity, and the last toast shown is
        // feedback_sent.
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
    }
}
