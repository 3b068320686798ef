package com.easemob.pickerview;

import android.content.Context;
import android.widget.ImageView;

/** Loads an item's image into its cell of ImageShowPickerView. */
public interface ImageLoaderInterface {

    void displayImage(Context context, String path, ImageView imageView);
}
