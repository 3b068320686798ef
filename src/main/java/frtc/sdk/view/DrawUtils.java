/*
 * Static Canvas helpers that paint cell overlays with a Paint and a Rect supplied by the caller.
 * drawCell, drawBorder and drawWatermark first copy the canvas clip bounds into the Rect, and they
 * draw only when that clip is non-empty, so the Rect serves as an output buffer. Each helper
 * changes the Paint's color, style or alpha, and those settings stay on it after the call.
 * frameDelayMs and scaleBase feed AvatarView's repaint timing and avatar scaling.
 */
package frtc.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

public class DrawUtils {

   public static float defaultMarginDp = 12;
   public static float scaleBase = 7;
   public static int frameDelayMs = 300;

   public static int dpToPx(float dps, Context context) {
      // The conversion uses the SP unit, so the result also follows the user's font scale.
      return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dps, context.getResources().getDisplayMetrics());
   }

   public static void drawCell(Canvas canvas, Rect rectBuf, Paint paint, Bitmap placeholderBitmap,
                               boolean active, int activeBorderColor, int participantBorderColor,
                               int borderWidth,
                               String displayName, int nameMarginBottom, int nameTextSize,
                               float scale, boolean cameraOff) {
      if (canvas.getClipBounds(rectBuf) && canvas.clipRect(rectBuf)) {
         paint.setColor(active ? activeBorderColor : participantBorderColor);
         canvas.drawRect(rectBuf.left, rectBuf.top, rectBuf.right, rectBuf.bottom, paint);

         if (cameraOff) {
            if (placeholderBitmap != null) {
               canvas.drawBitmap(placeholderBitmap, null, rectBuf, paint);
            }
         }
      }
   }

   public static void drawBorder(Canvas canvas, Rect rectBuf, Paint paint,
                                 boolean active, int activeBorderColor, int participantBorderColor,
                                 int borderWidth, String displayName, float nameTextSize, int... radius) {
      if (canvas.getClipBounds(rectBuf) && canvas.clipRect(rectBuf)) {
         paint.setColor(active ? activeBorderColor : participantBorderColor);
         paint.setStyle(Paint.Style.STROKE);
         // Each of width passes draws a one-pixel ring inset by i, e.g. borderWidth 3 on an active
         // cell gives 6 rings inset 0 to 5.
         int width = active ? borderWidth * 2 : borderWidth;
         final int left = rectBuf.left;
         final int bottom = rectBuf.bottom;
         final int top = rectBuf.top;
         final int right = rectBuf.right;
         for (int i = 0; i < width; i++) {
            // Only the first radius is read; an absent, null or non-positive radius draws square
            // rings.
            if (radius != null && radius.length > 0 && radius[0] > 0) {
               canvas.drawRoundRect(left + i, top + i, right - i, bottom - i, radius[0], radius[0], paint);
            } else {
               canvas.drawRect(left + i, top + i, right- i, bottom - i, paint);
            }
         }
      }
   }

   public static void drawWatermark(Canvas canvas, Rect rectBuf, Bitmap bitmap,
                                    Paint paint, int alpha) {
      int bitmapW = bitmap.getWidth();
      // offset of a quarter of the bitmap width
      int margin = bitmapW / 4;
      if (canvas.getClipBounds(rectBuf) && canvas.clipRect(rectBuf)) {
         int left = rectBuf.left,
              top = rectBuf.top,
              bottom = rectBuf.bottom;
         paint.setAlpha(alpha);
         // The bitmap sits a quarter-width in from the left and at 85% of the remaining height,
         // e.g. width 80 in a 0..400 rect gives x = left + 20, y = 380 * 0.85 = 323.
         canvas.drawBitmap(bitmap, left + margin, top + ((bottom - top - margin) * 0.85F), paint);
      }
   }

   public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
      // scaleBase divided by scale sets the factor, e.g. a 140 px bitmap at scale 14 becomes 70
      // px; scale 0 keeps the original size. Filtering is off.
      int width = scale == 0 ? bitmap.getWidth() : (int) (bitmap.getWidth() * scaleBase / scale);
      int height = scale == 0 ? bitmap.getHeight() : (int) (bitmap.getHeight() * scaleBase / scale);
      return Bitmap.createScaledBitmap(bitmap, width, height, false);
   }

   public static void drawHighlight(Canvas canvas, Paint paint, Rect rect, Bitmap placeholderBitmap, boolean cameraOff, int borderWidth) {
      // Without camera-off or a placeholder nothing is drawn; otherwise the placeholder is
      // stretched over rect and framed by 4 * borderWidth black one-pixel rings.
      if (cameraOff && placeholderBitmap != null) {
         canvas.drawBitmap(placeholderBitmap, null, rect, paint);
         paint.setColor(Color.parseColor("#000000"));
         paint.setStyle(Paint.Style.STROKE);
         paint.setAlpha(0xFF);
         final int width = 4 * borderWidth;
         final int left = rect.left;
         final int bottom = rect.bottom;
         final int top = rect.top;
         final int right = rect.right;
         for (int i = 0; i < width; i++) {
            canvas.drawRect(left + i, top + i, right- i, bottom - i, paint);
         }
      }
   }

}
