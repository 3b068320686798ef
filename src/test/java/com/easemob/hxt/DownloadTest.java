/*
 * Uploads 100,003 random bytes with postFile, then has TestActivity download the returned URL. The
 * test waits until the file saved under external storage, named by the URL's last segment, holds
 * exactly the uploaded bytes. The backend is stopped in finally, whether the test passes or fails.
 */
package com.easemob.hxt;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.easemob.hxt.R;
import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.ui.TestActivity;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void testScreenDownloadsAFileInParts() throws Exception {
        BackendServer backend = AppStart.startBackend();
        try {
            AppStart.signIn("alice", "alice123");
            byte[] content = new byte[100_003];
            // The fixed seed 7 gives the same content on every run.
            new Random(7).nextBytes(content);
            File upload = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.bin");
            Files.write(upload.toPath(), content);
            String path = new JSONObject(AppStart.reply(cb -> EMAPIManager.getInstance().postFile(upload, 1, cb)))
                    .getJSONObject("entity").getString("url");

            TestActivity screen = (TestActivity) AppStart.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
            ((EditText) screen.findViewById(R.id.edittext)).setText(MPClient.get().getAppServer() + path);
            screen.FileDownload(null);
            File saved = new File(Environment.getExternalStorageDirectory(), path.substring(path.lastIndexOf('/') + 1));
            // The file has its full length from the start; it is done when every part is in.
            AppStart.waitUntil(() -> Arrays.equals(read(saved), content));
        } finally {
            backend.stop();
        }
    }

    /**
     * Returns null while the file cannot be read, so the comparison stays false and the wait goes
     * on.
     */
    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
