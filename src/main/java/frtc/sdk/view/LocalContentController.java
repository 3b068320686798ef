/*
 * Holds a MediaProjection and the state of sharing it as content. The constructor registers a stop
 * callback on a main-looper handler. startSending stores the sender, marks sharing, and posts the
 * capture task to that handler. stopCapture releases the virtual display and drops the sender, and
 * stopProjection does the same and then ends the projection. isCapturing and isProjecting simply
 * report whether the display and the projection are still held.
 */
package frtc.sdk.view;

import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;

import frtc.sdk.internal.service.MessengerWrapper;
import frtc.sdk.log.Log;

/**
 * Shares this device's screen as meeting content: a virtual display of the media projection is
 * captured into the frame sender, and the service is told when sharing stops.
 */
public class LocalContentController {

    /**
     * Hears that the projection ended, while sharing or not.
     */
    public interface ProjectionListener {
        void onSharingStopped();

        void onProjectionStopped();
    }

    private static final String TAG = "LocalContentController";

    VirtualDisplay virtualDisplay;
    MediaProjection mediaProjection;
    final int captureWidth;
    final int captureHeight;
    final int densityDpi;
    boolean sharing;
    final ProjectionListener projectionListener;
    private final MessengerWrapper messenger;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoFrameSender sender;
    private boolean active;

    public LocalContentController(MediaProjection mediaProjection, MessengerWrapper messenger,
                                  int captureWidth, int captureHeight, int densityDpi,
                                  ProjectionListener projectionListener) {
        this.mediaProjection = mediaProjection;
        this.messenger = messenger;
        this.captureWidth = captureWidth;
        this.captureHeight = captureHeight;
        this.densityDpi = densityDpi;
        this.projectionListener = projectionListener;
        // The callback is given this controller and runs on the main thread through the handler.
        mediaProjection.registerCallback(new ProjectionStopCallback(this), handler);
    }

    public boolean isCapturing() {
        return virtualDisplay != null;
    }

    public boolean isProjecting() {
        return mediaProjection != null;
    }

    /**
     * Captures the screen into the sender.
     */
    public void startSending(VideoFrameSender sender) {
        Log.d(TAG, "startSending");
        this.sender = sender;
        sharing = true;
        // The task runs on the main looper, so it runs later even when this is called on the main
        // thread; sharing is already true by then.
        handler.post(new VirtualDisplayTask(this, sender));
    }

    public void stopCapture() {
        Log.d(TAG, "stopCapture");
        // Safe to call repeatedly, since the display is released only while it is held and is then
        // nulled, which makes isCapturing false.
        sharing = false;
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        sender = null;
    }

    public void stopProjection() {
        Log.d(TAG, "stopProjection");
        // Capture is stopped before the projection it draws from. Nulling the projection makes
        // isProjecting false and a second call a no-op.
        stopCapture();
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Tells the service that this device stops sending content.
     */
    public void sendStopContent() {
        if (messenger != null) {
            messenger.stopSendContent();
        }
    }

    public void setRotation(int rotation) {
        // Rotation only reaches a sender set by startSending; after stopCapture it is dropped.
        if (sender != null) {
            sender.setRotation(rotation);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
