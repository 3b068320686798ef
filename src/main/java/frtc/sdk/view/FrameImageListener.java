/*
 * Forwards the first plane of each ImageReader frame to its VideoFrameSender on the reader's
 * handler thread, passing the row length in pixels including row padding. Every tenth frame since
 * the sender's last reset, it requests garbage collection and finalization.
 */
package frtc.sdk.view;

import android.media.Image;
import android.media.ImageReader;

import frtc.sdk.log.Log;

import java.nio.ByteBuffer;

class FrameImageListener implements ImageReader.OnImageAvailableListener {

   final VideoFrameSender owner;
   final int width;

   FrameImageListener(VideoFrameSender sender, int width) {
      owner = sender;
      this.width = width;
   }

   @Override
   public void onImageAvailable(ImageReader reader) {
      // acquireLatestImage skips any older queued frames.
      Image image = reader.acquireLatestImage();
      if (image != null) {
         try {
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int padding = 0;
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            int rowPadding = rowStride - pixelStride * width;
            // This equals rowStride / pixelStride, e.g. width 720, pixelStride 4, rowStride 3072:
            // 192 padding bytes add 48, giving 768 pixels.
            int nBytesUsed = width + rowPadding / pixelStride;
            owner.putFrame(buffer, nBytesUsed, padding);
            owner.framesSinceReset++;
            image.close();
            if (owner.framesSinceReset % 10 == 0) {
               Runtime.getRuntime().gc();
               System.runFinalization();
            }
         } catch (Exception e) {
            image.close();
            Log.e(VideoFrameSender.TAG, "onImageAvailable:" + e);
         }
      }
   }

}
