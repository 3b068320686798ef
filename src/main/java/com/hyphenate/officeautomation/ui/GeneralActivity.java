package com.hyphenate.officeautomation.ui;

import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.officeautomation.R;

/** General settings: the app's language. */
public class GeneralActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        $(R.id.iv_back).setOnClickListener(v -> finish());
        $(R.id.rl_language).setOnClickListener(v -> startActivity(new Intent(this, LanguageChangeActivity.class)));
    }
}
