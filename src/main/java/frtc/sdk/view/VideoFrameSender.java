/*
 * Receives rendered frames through an ImageReader and hands each one to
 * MediaDataHelper.putVideoDataDirect under outputPath as ABGR data. Call start() first so the
 * HandlerThread exists, because generateImageReader registers the FrameImageListener on
 * backgroundHandler. With a null handler, ImageReader delivers callbacks on the calling thread's
 * looper instead. generateImageReader records the frame size that putFrame uses and replaces any
 * earlier reader. stop() lets pending messages finish with quitSafely, while discard() drops them
 * with quit; both then close the reader.
 */
package frtc.sdk.view;

import android.graphics.Bitmap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;

import frtc.sdk.internal.jni.MediaDataHelper;
import frtc.sdk.internal.jni.support.VideoSampleType;
import frtc.sdk.log.Log;

import java.nio.ByteBuffer;

public class VideoFrameSender implements FrameSink {

   public static final String TAG = "f";
   private String outputPath;

   private Bitmap bitmap = null;
   private int rawWidth, rawHeight, imageWidth, imageHeight, rotation, pixelFormat;
   private int frameCounter = 0;
   private int dropCounter = 0;
   private String label = "";
   /**
    * Package-visible counter bumped by FrameImageListener and reset by generateImageReader; it
    * paces the collection on every tenth frame.
    */
   int framesSinceReset = 0;
   private HandlerThread backgroundThread;
   private Handler backgroundHandler;
   private float scaleFactor;
   private ImageReader imageReader;

   public VideoFrameSender(String videoOutputPath) {
      outputPath = videoOutputPath;
      pixelFormat = 16960;
   }

   private void discardHandlerMessages() {
      Log.d(TAG, "discardHandlerMessage:");
      if (backgroundThread == null) {
         return;
      }
      backgroundThread.quit();
      try {
         // join waits for the thread to end; if interrupted, the fields stay set and a later call
         // retries.
         backgroundThread.join();
         backgroundThread = null;
         backgroundHandler = null;
      } catch (InterruptedException e) {
         Log.e(TAG, "discardHandlerMessage failed "+e.toString());
      }
   }

   private void startBackgroundThread() {
      Log.d(TAG, "startBackgroundThread");
      // The null checks make a repeated start a no-op while a thread is running.
      if (backgroundThread == null && backgroundHandler == null) {
         backgroundThread = new HandlerThread("contentBackground");
         backgroundThread.start();
         backgroundHandler = new Handler(backgroundThread.getLooper());
      }
   }

   private void stopBackgroundThread() {
      Log.d(TAG, "stopBackgroundThread");
      if (backgroundThread == null) {
         return;
      }
      backgroundThread.quitSafely();
      try {
         backgroundThread.join();
         backgroundThread = null;
         backgroundHandler = null;
      } catch (InterruptedException e) {
         Log.e(TAG, "stopBackgroundThread failed " + e.toString());
      }
   }

   public void start() {
      Log.d(TAG, "start()");
      startBackgroundThread();
   }

   public void stop() {
      Log.d(TAG, "stop:");
      stopBackgroundThread();
      closeImageReader();
   }

   public void setScaleFactor(float sf) {
      scaleFactor = sf;
   }

   public void setOutputPath(String outputPath) {
      this.outputPath = outputPath;
   }

   public void setRotation(int rotation) {
      this.rotation = rotation;
   }

   public void setRawSize(int width, int height) {
      rawWidth = width;
      rawHeight = height;
   }

   public void setLabel(String l) {
      label = l;
   }

   /**
    * stride is the row length in pixels; imageWidth and imageHeight come from the latest
    * generateImageReader. Failures are logged and the frame is dropped.
    */
   public void putFrame(ByteBuffer buf, int stride, int padding) {
      try {
         if (padding > 0 || padding == 0) {
            MediaDataHelper.putVideoDataDirect(outputPath, buf, imageWidth, imageHeight, padding,VideoSampleType.SAMPLE_TYPE_ABGR.ordinal(), stride);
         } else {
            MediaDataHelper.putVideoDataDirect(outputPath, buf, imageWidth, imageHeight, 0,VideoSampleType.SAMPLE_TYPE_ABGR.ordinal(), stride);
         }
      } catch (Exception e) {
         Log.e(TAG, "postData failed", e);
      }
   }

   public void setPixelFormat(int format) {
      pixelFormat = format;
   }

   public void discard() {
      Log.d(TAG, "discard:");
      discardHandlerMessages();
      closeImageReader();
   }

   public void closeImageReader() {
      if (imageReader != null) {
         // The listener is removed before close so no callback reaches a closing reader.
         imageReader.setOnImageAvailableListener(null, null);
         Log.d(TAG, "close imageReader:"+backgroundThread);
         imageReader.close();
         imageReader = null;
      }
   }

   public ImageReader generateImageReader(int w, int h) {
      Log.i(TAG, "generateImageReader:"+w+","+h);
      imageWidth = w;
      imageHeight = h;
      framesSinceReset = 0;
      closeImageReader();
      // At most two images may be acquired at once.
      imageReader = ImageReader.newInstance(w, h, 1, 2);
      imageReader.setOnImageAvailableListener(new FrameImageListener(this, w), backgroundHandler);
      return imageReader;
   }

}
