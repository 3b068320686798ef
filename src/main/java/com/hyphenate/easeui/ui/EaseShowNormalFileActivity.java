/*
 * Downloads the file at the "remote_url" extra into the app's file folder under its display name.
 * The screen shows the name and a state line that reads downloading, then the saved path or the
 * error. The callback may arrive off the UI thread, so each state update is posted to it.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.utils.MPPathUtil;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.ui.BaseActivity;

import java.io.File;

/** A file (extras "remote_url", "display_name"): its name, downloaded to the app's files. */
public class EaseShowNormalFileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView name = new TextView(this);
        TextView state = new TextView(this);
        layout.addView(name);
        layout.addView(state);
        setContentView(layout);
        String displayName = getIntent().getStringExtra("display_name");
        name.setText(displayName);
        state.setText("下载中...");
        // Only the last part of the display name is kept, so "a/b.txt" is saved as "b.txt" in the
        // files folder; a null name becomes the text "null".
        File file = new File(MPPathUtil.getInstance().getFilePath(), new File(String.valueOf(displayName)).getName());
        EMAPIManager.getInstance().downloadFile(getIntent().getStringExtra("remote_url"), file.getPath(), new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                runOnUiThread(() -> state.setText("已下载：" + file.getPath()));
            }

            @Override
            public void onError(int error, String errorMsg) {
                runOnUiThread(() -> state.setText("下载失败：" + errorMsg));
            }
        });
    }
}
