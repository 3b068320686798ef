/*
 * Paints a participant cell that, while active, overlays a fading avatar watermark on top of the
 * VideoSurfaceView border. drawContent schedules its own repaint every DrawUtils.frameDelayMs
 * through postInvalidateDelayed. drawPending, cleared by a ResetFlagTask posted slightly earlier,
 * lets only one watermark frame be drawn per cycle. The scaled avatar and the FadeEffect are built
 * lazily on the first active draw. They are dropped when the cell turns inactive, when the scale
 * changes, or on detach.
 */
package frtc.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import frtc.sdk.R;
import frtc.sdk.util.BitmapCache;
import frtc.sdk.view.support.FadeEffect;

import java.util.Map;

public class AvatarView extends VideoSurfaceView {
   private float lastScale = 0;
   private Bitmap avatarBitmap = null;
   private Bitmap scaledBitmap = null;

   private FadeEffect fadeEffect = null;
   /**
    * Shared with ResetFlagTask, which clears it; while it is true, extra draws within a cycle skip
    * the watermark.
    */
   volatile boolean drawPending = false;
   private Destroyable presenter;

   private ViewOutlineProvider outlineProvider = new RoundOutlineProvider(this);


   private void recycleScaledBitmap() {
      if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
         scaledBitmap.recycle();
      }
      scaledBitmap = null;
   }

   private void resetOverlay() {

      if (fadeEffect != null) {
         fadeEffect = null;
      }
      recycleScaledBitmap();
   }

   public AvatarView(Context c, Map<Integer, Bitmap> avatarContext, Destroyable presenter) {
      super(c);
      nameTextSize = c.getResources().getDimensionPixelSize(R.dimen.sdk_video_display_name_text_size);
      // The avatar is the map entry under BitmapCache.AVATAR_ID; a null map leaves no avatar, so
      // no watermark is ever drawn.
      avatarBitmap = avatarContext != null ? avatarContext.get(BitmapCache.AVATAR_ID) : null;
      this.presenter = presenter;
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      if (presenter != null) {
         presenter.destroy();
         // Nulled after destroy so a second detach does not destroy the presenter again.
         presenter = null;
      }
   }

   @Override
   public boolean onDragEvent(DragEvent event) {
      return super.onDragEvent(event);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      super.onTouchEvent(event);
      // Returning false leaves the touch unconsumed, so it reaches the parent.
      return false;
   }

   public void setScale(float scale) {
      this.scale = scale;
      lastScale = 0;

      // Dropping the scaled copy makes the next active draw rescale the avatar with the new scale.
      recycleScaledBitmap();
   }

   @Override
   protected void drawContent(Canvas canvas) {
      invalidateOutline();
      setElevation(10);
      DrawUtils.drawBorder(canvas, contentRect, borderPaint, active, activeBorderColor,
            participantBorderColor, borderWidth, displayName, nameTextSize, 0);
      if (isActive()) {
         if (!drawPending) {
            drawPending = true;
            // Only a still-valid avatar is refreshed from the cache; a null or recycled one stays
            // as it is.
            if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
               BitmapCache.getInstance().reload();
               avatarBitmap = (Bitmap) BitmapCache.getInstance().getBitmaps().get(BitmapCache.AVATAR_ID);
            }
            if (scaledBitmap == null) {
               if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                  scaledBitmap = DrawUtils.scaleBitmap(avatarBitmap, this.scale);
               }
            }
            if (fadeEffect == null) {
               fadeEffect = new FadeEffect();
            }
            if (scaledBitmap != null) {
               DrawUtils.drawWatermark(canvas, contentRect, scaledBitmap, borderPaint, fadeEffect.nextAlpha());
            }
            this.postInvalidateDelayed(DrawUtils.frameDelayMs);
            // The flag resets at 90% of the frame delay, e.g. 300 - 30 = 270 ms, so it is clear
            // before the 300 ms invalidation redraws.
            this.postDelayed(new ResetFlagTask(this), DrawUtils.frameDelayMs - (DrawUtils.frameDelayMs / 10));
         }
      } else {
         resetOverlay();
      }

      DrawUtils.drawHighlight(canvas, borderPaint, contentRect, placeholderBitmap, cameraOff, borderWidth);
   }


   @Override
   public void detachFrom(ViewGroup grp) {
      resetOverlay();
      super.detachFrom(grp);
   }
}
