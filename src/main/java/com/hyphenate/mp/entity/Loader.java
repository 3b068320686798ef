package com.hyphenate.mp.entity;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.hxt.R;
import com.easemob.pickerview.ImageLoaderInterface;
import com.hyphenate.easeui.glide.GlideUtils;

/** Loads the picker's images from the app server (a path there or a full URL). */
public class Loader implements ImageLoaderInterface {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        GlideUtils.load(context, path, R.drawable.ease_default_image, imageView);
    }
}
