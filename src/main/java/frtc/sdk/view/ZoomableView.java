/*
 * Cell view that takes a presenter, never consumes touch events, and lets setScale write the
 * parent's aspectRatio.
 */
package frtc.sdk.view;

import android.content.Context;
import android.view.DragEvent;
import android.view.MotionEvent;

/**
 * A {@link VideoCellView} with a settable scale.
 */
public class ZoomableView extends VideoCellView {
   private float lastScale = 0;
   private Destroyable presenter;


   public ZoomableView(Context context, Destroyable presenter) {
      super(context);
      // The name text size is DrawUtils.defaultMarginDp (12) converted by dpToPx.
      this.nameTextSize = DrawUtils.dpToPx(DrawUtils.defaultMarginDp, context);
      this.presenter = presenter;
   }

   @Override
   public boolean onDragEvent(DragEvent event) {
      return super.onDragEvent(event);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      super.onTouchEvent(event);
      return false;
   }

   public void setScale(float scale) {
      this.aspectRatio = scale;
      this.lastScale = 0;
   }
}
