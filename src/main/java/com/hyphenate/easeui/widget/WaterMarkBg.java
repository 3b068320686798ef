/*
 * Draws the signed-in user's nickname as a faint, repeated grid tilted 30 degrees, for use as a
 * see-through background. create reads the user once, so the text stays as it was when the
 * drawable was made. An empty name is used when nobody is signed in.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.hyphenate.mp.entity.LoginUser;
import com.hyphenate.mp.utils.UserProvider;

/** A see-through layer that repeats the signed-in user's name slanted across the screen. */
public class WaterMarkBg extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private WaterMarkBg(Context context, String text) {
        this.text = text;
        // Black at alpha 0x22 out of 0xFF, about 13 percent, keeps the marks faint.
        paint.setColor(0x22000000);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static WaterMarkBg create(Context context) {
        LoginUser user = UserProvider.getInstance().getLoginUser();
        return new WaterMarkBg(context, user == null ? "" : user.getNick());
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        float step = paint.getTextSize() * 8;
        canvas.save();
        canvas.rotate(-30, width / 2f, height / 2f);
        // The grid runs from one size before the bounds to two sizes past them, so the rotated
        // rows still cover the corners. For 14 sp text at scale 3.0, step is 42 px × 8 = 336 px.
        for (float y = -height; y < height * 2; y += step) {
            for (float x = -width; x < width * 2; x += step) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
