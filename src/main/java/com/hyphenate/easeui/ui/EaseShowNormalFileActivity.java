package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;

import java.io.File;

/**
 * Shows a remote file: downloads "remote_url" into the app's files as "display_name", then opens
 * the saved file with a viewer of the device.
 */
public class EaseShowNormalFileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView status = new TextView(this);
        setContentView(status);
        String name = getIntent().getStringExtra("display_name");
        status.setText(name);
        File file = new File(getExternalFilesDir("download"), new File(name).getName());
        EMAPIManager.getInstance().downloadFile(getIntent().getStringExtra("remote_url"), file.getPath(), new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String path) {
                runOnUiThread(() -> {
                    status.setText(path);
                    startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "*/*"));
                    finish();
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                runOnUiThread(() -> status.setText(errorMsg));
            }
        });
    }
}
