/*
 * Shows one picture full screen on black, scaled to fit without cropping. It is loaded through
 * GlideUtils from the "remote_url" extra, with the default avatar as placeholder, and a tap
 * anywhere closes the screen.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.hyphenate.easeui.glide.GlideUtils;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.ui.BaseActivity;

/** A picture shown full screen (extra "remote_url"); a tap closes it. */
public class EaseShowBigImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(0xFF000000);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        GlideUtils.load(this, getIntent().getStringExtra("remote_url"), R.drawable.ease_default_avatar, image);
    }
}
