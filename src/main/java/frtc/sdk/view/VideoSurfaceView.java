/*
 * SurfaceView that holds one cell's state (ids, visibility flag, active speaker, audio mode,
 * camera-off placeholder) and paints an overlay after its children draw. dispatchDraw calls
 * drawContent, which subclasses such as AvatarView override; this version paints through
 * DrawUtils.drawCell using the shared borderPaint and contentRect. Colors, border width and text
 * sizes are read from resources once, in the constructor. Many VideoCellView2 methods are empty
 * here. getVideoView returns the view itself, so VideoCell acts on this view directly.
 */
package frtc.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import frtc.sdk.R;
import frtc.sdk.view.support.LayoutData;

public class VideoSurfaceView extends SurfaceView implements VideoCellView2 {

   /**
    * Added to the surface holder in setVideoCallback and released in detachFrom.
    */
   protected SurfaceCallback callback;
   /**
    * Set by subclasses such as AvatarView.setScale and passed to the draw helpers.
    */
   protected float scale;
   protected float defaultSize = 30;
   protected boolean active;
   protected VideoCell.CellEventListener cellListener = null;
   protected String displayName;

   /**
    * A cell flag read by VideoCell and the render loop, separate from Android View visibility.
    */
   private boolean visible;
   private String sourceId;
   /**
    * volatile so a read on another thread sees the latest written uuid.
    */
   private volatile String uuid;
   private LayoutData layoutData;
   protected boolean cameraOff = false;
   protected Bitmap placeholderBitmap = null;
   private boolean audioMode = false;
   protected int activeBorderColor;
   protected int participantBorderColor;
   protected int borderWidth;
   protected int nameTextSize;
   protected int nameMarginBottom;
   /**
    * Shared by every DrawUtils call from this view; those calls change its color, style and alpha
    * in place.
    */
   protected Paint borderPaint;
   /**
    * Scratch rect that the draw helpers overwrite with the canvas clip bounds on each draw.
    */
   protected Rect contentRect;

   public VideoSurfaceView(Context context) {
      super(context);
      Resources res = context.getResources();
      activeBorderColor = res.getColor(R.color.video_border_active_speaker);
      participantBorderColor = res.getColor(R.color.video_border_participant);
      borderWidth = res.getDimensionPixelSize(R.dimen.video_border_width);
      nameTextSize = res.getDimensionPixelSize(R.dimen.sdk_video_display_name_text_size);
      nameMarginBottom = res.getDimensionPixelSize(R.dimen.video_display_name_margin_bottom);
      borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      borderPaint.setStyle(Paint.Style.STROKE);
      contentRect = new Rect();
   }
   protected void drawContent(Canvas canvas) {
      DrawUtils.drawCell(canvas, contentRect, borderPaint, placeholderBitmap, active,
            activeBorderColor, participantBorderColor, borderWidth, displayName, nameMarginBottom,
            nameTextSize, scale, cameraOff);
   }

   public boolean isActive() {
      return this.active;
   }

   @Override
   protected void dispatchDraw(Canvas canvas) {
      // Children draw first so the overlay lands on top of them.
      super.dispatchDraw(canvas);
      drawContent(canvas);
   }

   @Override
   public boolean getAudioMode() {
      return this.audioMode;
   }

   public String getDisplayName() {
      return this.displayName;
   }
   public LayoutData getLayoutData() {
      return this.layoutData;
   }
   @Override
   public String getSourceId() {
      return this.sourceId;
   }
   @Override
   public String getUuid() {
      return this.uuid;
   }

   @Override
   public boolean isVisible() {
      return this.visible;
   }

   @Override
   public void setActive(boolean isActive) {
      this.active = isActive;
   }

   @Override
   public void setAudioMode(boolean audio) {
      this.audioMode = audio;
   }

   public void setCellEventListener(VideoCell.CellEventListener cellListener) {
      this.cellListener = cellListener;
   }

   @Override
   public void setDisplayName(String name) {
      this.displayName = name;
      invalidate();
   }

   public void setLayoutData(LayoutData layoutData) {
      this.layoutData = layoutData;
   }

   @Override
   public void setSourceId(String sourceId) {
      this.sourceId = sourceId;
   }

   @Override
   public void setUuid(String uuid) {
      this.uuid = uuid;
   }

   @Override
   public void setVideoCallback(SurfaceCallback callback) {
      this.callback = callback;
      SurfaceHolder holder = getHolder();
      if (holder != null) {
         holder.addCallback(callback);
      }
   }

   @Override
   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   @Override
   public void setCameraState(boolean mute, int orientation) {
      this.cameraOff = mute;
      if (mute) {
         // Only landscape and portrait load a picture; any other orientation keeps the previous
         // placeholder while cameraOff turns on. A new bitmap is decoded on each call.
         if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.placeholderBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.call_camera_off_bg);
         } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.placeholderBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.call_camera_off_bg_p);
         }
      } else {
         this.placeholderBitmap = null;
      }
      // invalidate triggers a redraw, so drawContent shows or removes the placeholder.
      invalidate();
   }
   
   @Override
   public void detachFrom(ViewGroup grp) {
      // The view is hidden before removal; the callback is released and the listener cleared, but
      // the callback field stays set.
      getVideoView().setVisibility(View.GONE);
      grp.removeView(getVideoView());
      if(callback != null) {
         callback.release();
      }
      setCellEventListener(null);
   }

   @Override
   public void release() {
   }

   @Override public void showMessage(boolean enabled, String title) {
   }

   @Override
   public void refresh() {
   }

   public boolean getSourceAvailable() {
      return false;
   }

   @Override
   public View getVideoView() {
      return this;
   }

   @Override
   public void setCellMuteState(boolean audioOff) {

   }

   @Override
   public void setCellPinState(boolean showPin) {

   }

   @Override public void setLoadingPic(boolean isLoading) {
   }

   public void setRectBorderWidth(int width) {
   }

   @Override
   public void setSourceAvailable(boolean flag) {
   }

}
