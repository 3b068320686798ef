/*
 * Stand-in for the DBlur library (com.dasu.blur, not served by Maven Central): blurs a bitmap
 * (scaled down, then a box blur of each colour channel) and sets it as a view's background.
 */
package com.dasu.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class DBlur {

    public static Builder source(Context context, Bitmap bitmap) {
        return new Builder(context, bitmap);
    }

    public static class Builder {
        private final Context context;
        private final Bitmap source;
        private View target;

        Builder(Context context, Bitmap source) {
            this.context = context;
            this.source = source;
        }

        public Builder intoTarget(View view) {
            target = view;
            return this;
        }

        public Builder build() {
            return this;
        }

        /** Blurs the source and shows it behind the target; returns the blurred bitmap. */
        public Bitmap doBlur() {
            // The sampling is fixed at a quarter size and the box radius at 3 here, whereas the
            // library's builder takes its own sampling and radius settings.
            int w = Math.max(1, source.getWidth() / 4);
            int h = Math.max(1, source.getHeight() / 4);
            Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
            int[] in = new int[w * h];
            int[] out = new int[w * h];
            small.getPixels(in, 0, w, 0, 0, w, h);
            int r = 3;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = 0, red = 0, green = 0, blue = 0, n = 0;
                    for (int dy = -r; dy <= r; dy++) {
                        for (int dx = -r; dx <= r; dx++) {
                            int px = Math.min(w - 1, Math.max(0, x + dx));
                            int py = Math.min(h - 1, Math.max(0, y + dy));
                            int c = in[py * w + px];
                            a += c >>> 24;
                            red += (c >> 16) & 0xff;
                            green += (c >> 8) & 0xff;
                            blue += c & 0xff;
                            n++;
                        }
                    }
                    out[y * w + x] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
                }
            }
            Bitmap blurred = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
            if (target != null) {
                target.setBackground(new BitmapDrawable(context.getResources(), blurred));
            }
            return blurred;
        }
    }
}
