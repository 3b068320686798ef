package com.hyphenate.officeautomation.ui;

import android.os.Bundle;
import android.widget.TextView;

/** A shared location (extras "latitude", "longitude", "address"): its address and coordinates. */
public class EMBaiduMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(getIntent().getStringExtra("address") + "\n" + getIntent().getDoubleExtra("latitude", 0)
                + ", " + getIntent().getDoubleExtra("longitude", 0));
        setContentView(text);
    }
}
