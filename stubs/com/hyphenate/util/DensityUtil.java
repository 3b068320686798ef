/*
 * Stand-in for the chat SDK's screen density helper (the SDK itself can't be had).
 */
package com.hyphenate.util;

import android.content.Context;

public class DensityUtil {

    /** Density-independent pixels to pixels on this screen, rounded. */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
