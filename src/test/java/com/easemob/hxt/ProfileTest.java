/*
 * Drives the personal-info screens end to end under Robolectric, against a local backend that is
 * started before each test, signed into with the first account, and stopped after it. Each test
 * opens screens through AppStart and clicks their views. Activity results are handed back by hand
 * with receiveResult, since Robolectric does not pass them between activities on its own.
 * Asynchronous work is awaited with waitFor, which pumps the main looper. Outcomes are checked on
 * the views, on the backend's record of user 101 and in the app's local user caches.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.ui.ModifyActivity;
import com.hyphenate.mp.cache.TenantOptionCache;
import com.hyphenate.mp.utils.UserProvider;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.ui.contact.ContactDetailActivity;
import com.hyphenate.officeautomation.ui.MainActivity;
import com.hyphenate.officeautomation.ui.OrgStructureActivity;
import com.hyphenate.officeautomation.ui.PersonalInfoActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = AppStart.startBackend();
        AppStart.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Polls up to 500 times, running pending main-looper tasks and sleeping 20 ms between checks,
     * so a condition gets about 10 seconds. Idling the looper is what lets callbacks posted to the
     * main thread run. If the condition is still false after the last try, the final assertTrue
     * fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Pops the next activity intent started anywhere in the application. Each call consumes one
     * intent, so calls must follow the order in which the screens were started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the row, edits the value in ModifyActivity and hands its result back. */
    private static void edit(Activity info, int row, String value) throws Exception {
        // The row starts the edit screen for a result; that intent is taken off the queue and
        // started as a real activity.
        info.findViewById(row).performClick();
        Intent modify = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity screen = AppStart.start(modify);
        ((EditText) screen.findViewById(R.id.et_content)).setText(value);
        screen.findViewById(R.id.btn_save).performClick();
        // The edit screen's result code and data are passed back by hand, so the info screen
        // receives the edited value the same way it would on a device.
        shadowOf(info).receiveResult(modify, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void mainScreenFromStartLoadsTenantOptions() throws Exception {
        Activity main = AppStart.launch();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(main, MainActivity.instance);
        // Waits until the tenant option cache holds both options before opening the info screen,
        // whose department row must then have a click listener.
        waitFor(() -> TenantOptionCache.getInstance().getAllOptions().size() == 2);
        Activity info = AppStart.start(new Intent(main, PersonalInfoActivity.class));
        assertTrue(info.findViewById(R.id.ll_real_department).hasOnClickListeners());
    }

    @Test
    public void editedPhoneGoesToServerAndLocalUser() throws Exception {
        Activity info = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
        TextView phone = info.findViewById(R.id.tv_phone);
        assertEquals("13800000001", phone.getText().toString());
        edit(info, R.id.ll_phone, "13911112222");
        // Waits for the label to change, then checks that the same number reached the backend's
        // user 101 and the local user info stored under the IM name.
        waitFor(() -> phone.getText().toString().equals("13911112222"));
        assertEquals("13911112222", backend.publicUser(101).get("mobilePhone").getAsString());
        assertEquals("13911112222", AppHelper.getInstance().getModel().getUserInfo("im_alice").getMobilePhone());
        // A real-name edit is checked on the server record and as the login user's nick, each one
        // awaited.
        edit(info, R.id.ll_real_name, "王丽丽");
        waitFor(() -> "王丽丽".equals(backend.publicUser(101).get("realName").getAsString()));
        waitFor(() -> "王丽丽".equals(UserProvider.getInstance().getLoginUser().getNick()));
    }

    @Test
    public void rejectedEditShowsServerErrorAndKeepsValue() throws Exception {
        Activity info = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
        // The backend rejects this value. Its message must appear as a toast, while neither the
        // login user's email nor the email label changes.
        edit(info, R.id.ll_email, "not-an-address");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not an email address"));
        assertEquals("alice@example.com", UserProvider.getInstance().getLoginUser().getEmail());
        assertEquals("alice@example.com", ((TextView) info.findViewById(R.id.tv_email)).getText().toString());
        // An empty value never leaves the edit screen.
        info.findViewById(R.id.ll_tel).performClick();
        Activity screen = AppStart.start(shadowOf(info).getNextStartedActivityForResult().intent);
        assertEquals(ModifyActivity.class, screen.getClass());
        ((EditText) screen.findViewById(R.id.et_content)).setText("  ");
        // The value is only spaces, which the edit screen must treat like an empty one, so the
        // screen is still open after save.
        screen.findViewById(R.id.btn_save).performClick();
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void pickedAvatarIsCroppedUploadedAndKept() throws Exception {
        // Copies a real PNG into the external Pictures folder, so the picker has a file to list at
        // position 0.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/ease_default_avatar.png").toPath());
        Files.write(new File(pictures, "me.png").toPath(), png);

        Activity info = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
        info.findViewById(R.id.rl_avatar).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity picker = AppStart.start(pick);
        // The picker's list is the first child of its content view. Clicking row 0 picks the file
        // and sets the result passed back below.
        ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        files.performItemClick(null, 0, 0);
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Once the pick is handed back, the info screen must start UCrop for a result with the
        // UCrop request code.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Activity cropper = AppStart.start(crop.intent);
        shadowOf(info).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // The avatar becomes a server media path after the upload. The same path must then be on
        // the backend record and in the local user info.
        waitFor(() -> UserProvider.getInstance().getLoginUser().getAvatar().startsWith("/v2/mediafiles/"));
        String avatar = UserProvider.getInstance().getLoginUser().getAvatar();
        assertEquals(avatar, backend.publicUser(101).get("avatar").getAsString());
        assertEquals(avatar, AppHelper.getInstance().getModel().getUserInfo("im_alice").getAvatar());
    }

    @Test
    public void departmentAndLeaderRowsOpenTheirScreens() throws Exception {
        Activity info = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
        assertEquals("Stand-in Company/Engineering", ((TextView) info.findViewById(R.id.tv_real_department)).getText().toString());
        info.findViewById(R.id.ll_real_department).performClick();
        // The department row's intent carries department id 11 and a parent id made of "o"
        // followed by that id.
        Intent org = next();
        assertEquals(11, org.getIntExtra("orgId", 0));
        assertEquals("o11", org.getStringExtra("parentId"));
        Activity members = AppStart.start(org);
        ListView list = members.findViewById(R.id.list_view);
        // The member list fills asynchronously; two members are expected in that department.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(OrgStructureActivity.class, members.getClass());

        info.findViewById(R.id.ll_leader).performClick();
        // The leader row opens the contact screen, which loads the leader's name asynchronously.
        Intent leader = next();
        assertEquals(ContactDetailActivity.class.getName(), leader.getComponent().getClassName());
        Activity contact = AppStart.start(leader);
        TextView name = contact.findViewById(R.id.tv_real_name);
        waitFor(() -> name.getText().toString().equals("刘强"));
    }

    @Test
    public void ownContactScreenKeepsTheSignedInUsersDepartment() throws Exception {
        // Goes from the Me tab to the user's own contact screen, into its department, and then on
        // to a colleague's contact screen.
        Activity main = AppStart.launch();
        AppStart.selectTab(main, R.string.tab_me);
        main.findViewById(R.id.ll_my).performClick();
        AppStart.start(next()).findViewById(R.id.ll_real_department).performClick();
        ListView members = AppStart.start(next()).findViewById(R.id.list_view);
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        for (int i = 0; i < members.getCount(); i++) {
            // Clicks the member whose list item equals the expected name. If none matches, nothing
            // is clicked and no contact screen is started.
            if ("王丽".equals(members.getItemAtPosition(i))) members.performItemClick(null, i, 0);
        }
        TextView name = AppStart.start(next()).findViewById(R.id.tv_real_name);
        waitFor(() -> name.getText().toString().equals("王丽"));

        // After a colleague's contact screen has been viewed, reopening the user's own contact
        // screen must still lead to department 11.
        main.findViewById(R.id.ll_my).performClick();
        AppStart.start(next()).findViewById(R.id.ll_real_department).performClick();
        assertEquals(11, next().getIntExtra("orgId", 0));
    }

    @Test
    public void userWithoutLeaderHasNoLeaderRow() throws Exception {
        // Signing in again switches accounts before the screen opens. This account has no leader,
        // so the leader row is hidden.
        AppStart.signIn("carol", "carol123");
        Activity info = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
        assertEquals(View.GONE, info.findViewById(R.id.ll_leader).getVisibility());
        assertEquals("李娜", ((TextView) info.findViewById(R.id.tv_real_name)).getText().toString());
    }
}
