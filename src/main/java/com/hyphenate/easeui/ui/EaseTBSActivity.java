package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

/**
 * The document reader (pdf, doc) for a downloaded file, extra "localPath". The document engine is
 * not part of this build: the screen names the file and its size.
 */
public class EaseTBSActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getIntent().getStringExtra("localPath"));
        TextView view = new TextView(this);
        view.setText(file.getName() + "\n" + file.length() + " B");
        setContentView(view);
    }
}
