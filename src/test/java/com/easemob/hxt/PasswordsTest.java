/*
 * Drives the login-password screens and the app passcode lock under Robolectric. On the password
 * side it covers changing the password and resetting a forgotten one with an SMS code. On the lock
 * side it covers setting the passcode, unlocking on return, changing and disabling it, the
 * wrong-entry limit, and clearing it with the login password. Tests that talk to the server start
 * BackendServer themselves, and stopBackend stops it only if one was started. The passcode tests
 * work on AppLockManager's lock state alone. Progress is read from toasts, the next started
 * activity and the lock's state, with await idling the main looper between polls so posted work
 * runs.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.passcodelock.AppLock;
import com.easemob.passcodelock.AppLockManager;
import com.easemob.passcodelock.PasscodeManagePasswordActivity;
import com.easemob.passcodelock.PasscodeUnlockActivity;
import com.hyphenate.easeui.prefs.PreferenceUtils;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.officeautomation.ui.ForgotPwdActivity;
import com.hyphenate.officeautomation.ui.LoginActivity;
import com.hyphenate.officeautomation.ui.ModifyPwdActivity;
import com.hyphenate.officeautomation.ui.SecurityPwdSetActivity;
import com.hyphenate.officeautomation.ui.SendVerificateCodeActivity;
import com.hyphenate.officeautomation.ui.SetPwdActivity;
import com.hyphenate.officeautomation.ui.SetPwdSuccessActivity;
import com.hyphenate.officeautomation.utils.CommonUtils;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import standin.server.BackendServer;
import standin.server.PasswordApi;

@RunWith(RobolectricTestRunner.class)
public class PasswordsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @After
    public void stopBackend() {
        // The passcode tests never start a backend, so the field can still be null here.
        if (backend != null) backend.stop();
    }

    /** Idles the main looper until the value is there (not null, not false). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Up to 500 rounds of idling plus a 20 ms sleep, so roughly ten seconds before it fails. A
        // value counts as ready when it is non-null and not Boolean.FALSE. The same helper
        // therefore waits on a condition (a Boolean supplier) or fetches an object such as the
        // next Intent.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private void awaitToast(String text) throws InterruptedException {
        // Exact match against the latest toast, so a toast with the same text from an earlier step
        // already satisfies it.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Intent awaitStarted(Class<?> type) throws InterruptedException {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be awaited only once. The returned intent is then used to launch it.
        Intent next = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Only sets the text. The passcode screens react to the change itself, which is why their
     * entries need no button press.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static AppLock lock() {
        return AppLockManager.getInstance().getAppLock();
    }

    /**
     * Save is pressed only after all three fields are set.
     */
    private void changePassword(Activity a, String old, String pwd, String confirm) {
        type(a, R.id.et_old_password, old);
        type(a, R.id.et_new_password, pwd);
        type(a, R.id.et_comfirm_password, confirm);
        a.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void changedPasswordSignsOutAndIsTheOneThatSignsIn() throws Exception {
        backend = AppStart.startBackend();
        AppStart.signIn("alice", "alice123");
        // A successful change signs the app out and opens LoginActivity. Afterwards the old
        // password fails sign-in with ExecutionException and the new one works.
        Activity modify = AppStart.start(new Intent(app, ModifyPwdActivity.class));
        changePassword(modify, "alice123", "alice456", "alice456");
        awaitStarted(LoginActivity.class);
        assertTrue(modify.isFinishing());
        assertFalse(AppHelper.getInstance().isLoggedIn());
        assertThrows(ExecutionException.class, () -> AppStart.signIn("alice", "alice123"));
        AppStart.signIn("alice", "alice456");
    }

    @Test
    public void changePasswordChecksRuleConfirmAndOldPassword() throws Exception {
        backend = AppStart.startBackend();
        AppStart.signIn("alice", "alice123");
        Activity modify = AppStart.start(new Intent(app, ModifyPwdActivity.class));
        // Inputs rejected here with the rule toast are seven letters without a digit ("abcdefg")
        // and a 17-character mix. "alice456" with a different confirmation gets the mismatch toast
        // instead.
        changePassword(modify, "alice123", "abcdefg", "abcdefg");
        awaitToast(app.getString(R.string.tip_input_password_setttings));
        changePassword(modify, "alice123", "abc1234567890abcd", "abc1234567890abcd");
        awaitToast(app.getString(R.string.tip_input_password_setttings));
        changePassword(modify, "alice123", "alice456", "alice457");
        awaitToast(app.getString(R.string.tip_newpassword_is_inconsistent_with_the_confirmation_password));
        // The server rejects a wrong old password with its own error text. No activity starts, and
        // the original password still signs in.
        changePassword(modify, "wrong123", "alice456", "alice456");
        awaitToast("用户名或密码错误！");
        assertNull(shadowOf(app).getNextStartedActivity());
        AppStart.signIn("alice", "alice123");
    }

    @Test
    public void forgottenPasswordIsResetThroughTheCodeSentToThePhone() throws Exception {
        backend = AppStart.startBackend();
        // The reset starts from the phone number passed as "username", and its next step is
        // SendVerificateCodeActivity.
        Activity forgot = AppStart.start(new Intent(app, ForgotPwdActivity.class).putExtra("username", "13800000002"));
        forgot.findViewById(R.id.btn_next).performClick();
        Activity send = AppStart.start(awaitStarted(SendVerificateCodeActivity.class));
        // PasswordApi.sentCode gives the code sent to that number. Waiting until the timer button
        // is disabled means the countdown has begun before the code is typed.
        String code = await(() -> PasswordApi.sentCode("13800000002"));
        await(() -> !send.findViewById(R.id.timerBtn).isEnabled());
        type(send, R.id.et_code, code);
        send.findViewById(R.id.btn_next).performClick();
        Activity setPwd = AppStart.start(awaitStarted(SetPwdActivity.class));
        type(setPwd, R.id.et_pwd, "bob456");
        setPwd.findViewById(R.id.btn_next).performClick();
        Activity success = AppStart.start(awaitStarted(SetPwdSuccessActivity.class));
        // The success screen ignores back, so the only way on is its button, which leads to
        // LoginActivity.
        success.onBackPressed();
        assertFalse(success.isFinishing());
        success.findViewById(R.id.btn_next).performClick();
        awaitStarted(LoginActivity.class);
        assertThrows(ExecutionException.class, () -> AppStart.signIn("bob", "bob123"));
        AppStart.signIn("bob", "bob456");
    }

    @Test
    public void wrongCodeIsRefusedAndNewPasswordMustFollowTheRule() throws Exception {
        backend = AppStart.startBackend();
        Activity send = AppStart.start(new Intent(app, SendVerificateCodeActivity.class).putExtra("phone", "13800000003"));
        String code = await(() -> PasswordApi.sentCode("13800000003"));
        await(() -> !send.findViewById(R.id.timerBtn).isEnabled());
        // Adds one to the real code modulo 1,000,000 and pads it to six digits, so the typed code
        // always differs: "123456" becomes "123457" and "999999" becomes "000000".
        type(send, R.id.et_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000));
        send.findViewById(R.id.btn_next).performClick();
        awaitToast("wrong verification code");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(send.isFinishing());

        // The token "t" only serves to open the screen. Seven letters, four characters ("a1b2")
        // and 19 characters must each be refused with the rule toast, with nothing started.
        Activity setPwd = AppStart.start(new Intent(app, SetPwdActivity.class).putExtra("token", "t"));
        for (String weak : new String[]{"abcdefg", "a1b2", "abc1234567890abcdef"}) {
            // Every round expects the same text, so without the reset the first toast would
            // satisfy all three waits.
            ShadowToast.reset();
            type(setPwd, R.id.et_pwd, weak);
            setPwd.findViewById(R.id.btn_next).performClick();
            awaitToast(app.getString(R.string.tip_input_password_setttings));
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void passcodeIsSetAskedOnReturnChangedAndDisabled() throws Exception {
        ActivityController<SecurityPwdSetActivity> security = Robolectric.buildActivity(SecurityPwdSetActivity.class).setup();
        SwitchButton lockSwitch = security.get().findViewById(R.id.sb_pwd_lock);
        // Turning the switch on opens PasscodeManagePasswordActivity. Entering the same four
        // digits twice sets the lock and finishes the screen.
        lockSwitch.setChecked(true);
        ActivityController<PasscodeManagePasswordActivity> set =
                Robolectric.buildActivity(PasscodeManagePasswordActivity.class, awaitStarted(PasscodeManagePasswordActivity.class)).setup();
        type(set.get(), R.id.et_pin_code, "1234");
        type(set.get(), R.id.et_pin_code, "1234");
        assertTrue(set.get().isFinishing() && lock().isPasswordLocked());
        set.pause().stop().destroy();

        // Stopping and restarting the security screen while a passcode is set makes the app start
        // PasscodeUnlockActivity.
        security.pause().stop().start().resume();
        ActivityController<PasscodeUnlockActivity> unlock =
                Robolectric.buildActivity(PasscodeUnlockActivity.class, awaitStarted(PasscodeUnlockActivity.class)).setup();
        type(unlock.get(), R.id.et_pin_code, "1234");
        // The unlock screen acts after a delay, so the looper is advanced 300 ms before checking
        // that it finished. No further unlock request follows the resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(unlock.get().isFinishing());
        unlock.pause().stop().destroy();
        security.resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        security.get().findViewById(R.id.rl_modify_password).performClick();
        ActivityController<PasscodeManagePasswordActivity> change =
                Robolectric.buildActivity(PasscodeManagePasswordActivity.class, awaitStarted(PasscodeManagePasswordActivity.class)).setup();
        // Changing takes the old passcode first, then the new one twice. Afterwards only "5678"
        // verifies.
        for (String passcode : new String[]{"1234", "5678", "5678"}) type(change.get(), R.id.et_pin_code, passcode);
        assertTrue(change.get().isFinishing() && lock().verifyPassword("5678") && !lock().verifyPassword("1234"));

        security.pause().resume();
        // Switching the lock off asks for the current passcode, and entering it turns the lock
        // off.
        lockSwitch.setChecked(false);
        Activity disable = AppStart.start(awaitStarted(PasscodeManagePasswordActivity.class));
        type(disable, R.id.et_pin_code, "5678");
        assertTrue(disable.isFinishing());
        assertFalse(lock().isPasswordLocked());
    }

    @Test
    public void passcodeEntriesMustMatchAndBeRight() throws Exception {
        Intent manage = new Intent(app, PasscodeManagePasswordActivity.class);
        // With "type" 0, two different entries show the mismatch message and leave the lock unset.
        // With "type" 1 and a passcode set, a wrong entry keeps the screen open and the lock on.
        Activity set = AppStart.start(new Intent(manage).putExtra("type", 0));
        type(set, R.id.et_pin_code, "1234");
        type(set, R.id.et_pin_code, "4321");
        assertEquals(app.getString(R.string.passcode_mismatch), ((TextView) set.findViewById(R.id.tv_passcode_error)).getText().toString());
        assertFalse(set.isFinishing() || lock().isPasswordLocked());

        lock().setPassword("1234");
        Activity disable = AppStart.start(new Intent(manage).putExtra("type", 1));
        type(disable, R.id.et_pin_code, "0000");
        assertFalse(disable.isFinishing());
        assertTrue(lock().isPasswordLocked());
    }

    @Test
    public void fifthWrongPasscodeClearsTheLockAndSignsOut() throws Exception {
        backend = AppStart.startBackend();
        AppStart.signIn("alice", "alice123");
        lock().setPassword("1234");
        Activity unlock = AppStart.start(new Intent(app, PasscodeUnlockActivity.class));
        // Four wrong entries leave one attempt, which the error text states, while the lock and
        // the sign-in both remain.
        for (int i = 1; i <= 4; i++) {
            type(unlock, R.id.et_pin_code, "0000");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertEquals("密码输入不正确，1次重试后需重新登录", ((TextView) unlock.findViewById(R.id.tv_passcode_error)).getText().toString());
        assertTrue(lock().isPasswordLocked() && AppHelper.getInstance().isLoggedIn());
        // The fifth wrong entry finishes the screen, clears the lock, signs out and opens
        // LoginActivity.
        type(unlock, R.id.et_pin_code, "0000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(unlock.isFinishing());
        assertFalse(lock().isPasswordLocked() || AppHelper.getInstance().isLoggedIn());
        awaitStarted(LoginActivity.class);
    }

    @Test
    public void forgottenPasscodeIsClearedWithTheLoginPassword() throws Exception {
        // The forgot dialog checks the typed login password against this stored MD5 hash, here the
        // hash of "alice123".
        PreferenceUtils.getInstance().setCryptedPwd(CommonUtils.getMd5Hash("alice123"));
        lock().setPassword("1234");
        Activity security = AppStart.start(new Intent(app, SecurityPwdSetActivity.class));
        security.findViewById(R.id.rl_forgot_password).performClick();
        AlertDialog dialog = (AlertDialog) await(ShadowDialog::getLatestDialog);
        // Each round submits one password. The lock stays on after the wrong one and is cleared by
        // the right one, which is followed by a toast.
        for (String pwd : new String[]{"alice124", "alice123"}) {
            ((EditText) dialog.findViewById(android.R.id.edit)).setText(pwd);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pwd.equals("alice124"), lock().isPasswordLocked());
        }
        assertEquals("安全锁已关闭！", ShadowToast.getTextOfLatestToast());
    }
}
