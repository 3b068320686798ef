/*
 * Checks where a launch ends: on the login screen when nobody is signed in, which needs no
 * backend, and on the main screen after signing in against a backend that is stopped in finally.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;

import com.hyphenate.officeautomation.ui.LoginActivity;
import com.hyphenate.officeautomation.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void nobodySignedInEndsOnLogin() throws Exception {
        assertEquals(LoginActivity.class, AppStart.launch().getClass());
    }

    @Test
    public void signedInEndsOnMain() throws Exception {
        BackendServer backend = AppStart.startBackend();
        try {
            AppStart.signIn("alice", "alice123");
            assertEquals(MainActivity.class, AppStart.launch().getClass());
        } finally {
            backend.stop();
        }
    }
}
