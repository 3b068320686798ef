/*
 * Forwards each cell operation to the wrapped VideoCellView2, so all cell state lives in the view.
 * RenderLoopTask calls refreshIfVisible each frame and reads isAudioMode to skip audio-only cells.
 * removeFromGroup and destroy end a cell's use through detachFrom and release.
 */
package frtc.sdk.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Thin wrapper that delegates to a VideoCellView2. Only setVideoVisibility, setSourceAvailable
 * and isAudioMode tolerate a null view; every other method needs the view set first.
 */
public class VideoCell implements VideoSourceListener {

   protected VideoCellView2 view;
   protected CellEventListener listener = null;

   public void setSourceId(String id) {
      this.view.setSourceId(id);
   }

   public void setUuid(String uuid) {
      this.view.setUuid(uuid);
   }

   public String getSourceId() {
      return this.view.getSourceId();
   }

   public String getUuid() {
      return this.view.getUuid();
   }

   public View getVideoView() {
      return this.view.getVideoView();
   }

   public void setVisible(boolean visible) {
      this.view.setVisible(visible);
   }

   public void setVideoVisibility(int visibility) {
      if(this.view != null){
         this.view.getVideoView().setVisibility(visibility);
      }
   }

   public void invalidateVideo() {
      this.view.getVideoView().invalidate();
   }

   /**
    * Skipping hidden cells lets the render loop call this on every cell.
    */
   public void refreshIfVisible() {
      if (this.view.isVisible()) {
         this.view.refresh();
      }
   }

   public boolean isVisible() {
      return this.view.isVisible();
   }

   public void setAudioMode(boolean flag) {
      this.view.setAudioMode(flag);
   }

   public void setCellMuteState(boolean muted) {
      this.view.setCellMuteState(muted);
   }

   public void setCellPinState(boolean pinState) {
      this.view.setCellPinState(pinState);
   }

   public void setLoadingPic(boolean isLoading) {
      this.view.setLoadingPic(isLoading);
   }

   public void setSourceAvailable(boolean flag) {
      if(view != null){
         this.view.setSourceAvailable(flag);
      }
   }

   public void destroy() {
      view.release();
   }

   public void setVideoCallback(SurfaceCallback callback) {
      view.setVideoCallback(callback);
   }

   public boolean isAudioMode() {
      // A cell without a view reads as not in audio mode.
      return this.view != null && this.view.getAudioMode();
   }

   public void setActive(boolean flag) {
      this.view.setActive(flag);
   }

   public void removeFromGroup(ViewGroup grp) {
      // detachFrom hides and removes the view and releases its surface callback.
      view.detachFrom(grp);
   }

   public void setDisplayName(String name) {
      this.view.setDisplayName(name);
   }

   public void setPlaceholder(boolean flag, String msg) {
      // The flag and the text both go to showMessage.
      this.view.showMessage(flag, msg);
   }

   public void setCameraOff(boolean mute, int orientation) {
      // The orientation picks either the landscape or the portrait camera-off picture in the view.
      this.view.setCameraState(mute, orientation);
   }

   /**
    * Empty nested interface; VideoSurfaceView holds one, and detachFrom clears it.
    */
   public static interface CellEventListener {
   }

}
