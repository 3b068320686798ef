/*
 * Robolectric tests for setting the config server address, password and SSO sign-in, sign-out, and
 * the toast shown on each failure path. A backend is started before every test and stopped after
 * it, and tests that need a failure stop it early themselves. Screens are built with
 * Robolectric.buildActivity, filled in and clicked. AppStart.waitUntil then polls until the
 * activity finishes or a toast appears. The client singletons (token session, chat user, app user)
 * are checked for the state that results.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.token.TokenManager;
import com.hyphenate.mp.MPClient;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.ui.LoginActivity;
import com.hyphenate.officeautomation.ui.MainActivity;
import com.hyphenate.officeautomation.ui.SettingsActivity;
import com.hyphenate.officeautomation.ui.SetServerIpActivity;
import com.hyphenate.officeautomation.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;
import standin.server.SsoAgent;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppStart.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Returns null when the activity started nothing; otherwise the class name of the started
     * component.
     */
    private static String nextStartedClass(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Polls until the latest toast equals text; calling equals on text means a null toast (none
     * shown yet) never throws.
     */
    private static void waitForToast(String text) throws InterruptedException {
        AppStart.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds a new LoginActivity through setup(), fills both fields and taps login. It returns
     * without waiting, so each caller chooses what to wait for.
     */
    private LoginActivity typeLogin(String user, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void serverAddressIsFetchedAndKept() throws Exception {
        // The stored address is cleared first, so the later assertion proves that saving wrote the
        // new value.
        PreferenceManager.getInstance().setFetchConfigIp("");
        SetServerIpActivity screen = Robolectric.buildActivity(SetServerIpActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_server_url)).setText("127.0.0.1:" + backend.getPort());
        screen.findViewById(R.id.btn_save).performClick();
        AppStart.waitUntil(screen::isFinishing);
        // Success means RESULT_OK, the typed host:port stored as the fetch address, and the
        // client's app key taken from the backend's config.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("127.0.0.1:" + backend.getPort(), PreferenceManager.getInstance().getFetchConfigIp());
        assertEquals("standin#oa", MPClient.get().getAppkey());
    }

    @Test
    public void serverSettingTextOnTheLoginScreenOpensTheServerAddressScreen() throws Exception {
        Activity login = AppStart.launch();
        assertEquals(LoginActivity.class, login.getClass());
        login.findViewById(R.id.tv_set_ip).performClick();
        assertEquals(SetServerIpActivity.class.getName(), nextStartedClass(login));
    }

    @Test
    public void serverThatDoesNotAnswerKeepsTheOldAddress() throws Exception {
        String old = PreferenceManager.getInstance().getFetchConfigIp();
        // The backend is stopped before saving, so the fetch fails. The old address must stay
        // stored and the app key must stay empty.
        backend.stop();
        SetServerIpActivity screen = Robolectric.buildActivity(SetServerIpActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_server_url)).setText(old);
        screen.findViewById(R.id.btn_save).performClick();
        // String.valueOf turns a null toast into "null", so startsWith can run on every poll
        // without a null check.
        AppStart.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("服务器配置获取失败"));
        assertEquals(old, PreferenceManager.getInstance().getFetchConfigIp());
        assertEquals("", MPClient.get().getAppkey());
    }

    @Test
    public void passwordLoginKeepsTheUserAndOpensMain() throws Exception {
        LoginActivity login = typeLogin("alice", "alice123");
        AppStart.waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStartedClass(login));
        // After a password login, a session cookie is held, and both the chat user and the app
        // user come from the backend's account data.
        assertTrue(TokenManager.getInstance().getSession().contains("SESSION="));
        assertEquals("im_alice", EMClient.getInstance().getCurrentUser());
        assertEquals("王丽", MPClient.get().getCurrentUser().getRealName());
    }

    @Test
    public void loginErrorsAreShown() throws Exception {
        // Four failures in turn: empty user, empty password, wrong password, unreachable server.
        // Each uses a new activity and waits for its own toast.
        typeLogin("", "x");
        waitForToast("请输入用户名");
        typeLogin("alice", "");
        waitForToast("请输入密码");
        LoginActivity wrong = typeLogin("alice", "wrong");
        waitForToast("用户名或密码错误！");
        // A wrong password leaves the login screen open, and the chat client has never logged in.
        assertTrue(!wrong.isFinishing() && !EMClient.getInstance().isLoggedInBefore());
        backend.stop();
        typeLogin("alice", "alice123");
        waitForToast("登录失败, 连接不到服务器!");
    }

    @Test
    public void signOutEndsTheSessionAndReturnsToLogin() throws Exception {
        // Signs in directly, skipping the login screen, so only the logout path is exercised here.
        AppStart.signIn("alice", "alice123");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_logout).performClick();
        AppStart.waitUntil(settings::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Logout clears the token session and the current app user, and a fresh launch lands on
        // login again.
        assertNull(TokenManager.getInstance().getSession());
        assertNull(MPClient.get().getCurrentUser());
        assertEquals(LoginActivity.class, AppStart.launch().getClass());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void ssoLoginOnAPad() throws Exception {
        // The xlarge qualifier runs this as a large-screen device. The agent started with a user
        // name listens on port 8096, and the no-user login must finish into MainActivity as that
        // account's chat user.
        SsoAgent agent = SsoAgent.start(backend, 8096, "bob");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.btn_no_user_login).performClick();
            AppStart.waitUntil(login::isFinishing);
            assertEquals(MainActivity.class.getName(), nextStartedClass(login));
            assertEquals("im_bob", EMClient.getInstance().getCurrentUser());
        } finally {
            // Stopped in finally, so a failed assertion still frees port 8096 for the other SSO
            // test.
            agent.stop();
        }
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void ssoAgentThatIsNotInLineIsRefused() throws Exception {
        // The agent is started with no user, so the no-user login must end with the
        // authorization-failed toast and no chat login.
        SsoAgent agent = SsoAgent.start(backend, 8096, null);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.btn_no_user_login).performClick();
            waitForToast("授权失败");
            assertTrue(!EMClient.getInstance().isLoggedInBefore());
        } finally {
            agent.stop();
        }
    }
}
