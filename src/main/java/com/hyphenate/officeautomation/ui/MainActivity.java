package com.hyphenate.officeautomation.ui;

import android.os.Bundle;

import com.hyphenate.officeautomation.R;

/** The main screen after signing in: a tab bar over the home screens. */
public class MainActivity extends BaseActivity {

    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
