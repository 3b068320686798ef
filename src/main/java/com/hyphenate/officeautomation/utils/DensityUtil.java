package com.hyphenate.officeautomation.utils;

import android.content.Context;

public class DensityUtil {

    /** Density-independent pixels to pixels on this screen, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
