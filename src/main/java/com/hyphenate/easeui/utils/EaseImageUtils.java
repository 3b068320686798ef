package com.hyphenate.easeui.utils;

import android.graphics.BitmapFactory;

public class EaseImageUtils {

    /** {width, height} of the image file, or no values when it can't be read as an image. */
    public static int[] getImageWidthAndHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0 ? new int[]{options.outWidth, options.outHeight} : new int[0];
    }
}
