/*
 * Process-wide singleton that owns one background HandlerThread and a camera handler built by
 * reflection from a caller-supplied class. Each public command becomes a numbered Message posted
 * to that handler, so commands run asynchronously and in queue order on the background thread.
 * Every command is silently dropped while no handler exists, which is the case before initialize
 * succeeds and after shutdown. Open and close each cancel a still-queued request of the other
 * kind, and each stop command cancels a still-queued matching start. Only initialize is
 * synchronized.
 */
package frtc.sdk.internal.camera;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.Display;

import java.lang.reflect.Constructor;

import frtc.sdk.log.Log;

public class StandardCameraController {
    private static StandardCameraController INSTANCE = new StandardCameraController();

    private final String tag = StandardCameraController.class.getSimpleName();

    private HandlerThread thread;
    private BaseCameraHandler handler;

    private StandardCameraController() {
    }

    public static StandardCameraController getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Class<? extends BaseCameraHandler> cl, Context context, CameraEventListener listener, Display display) {
        // Setup runs once per thread lifetime: while the thread exists, later calls are ignored
        // even when they pass a different class or listener, until shutdown clears the thread.
        if (thread == null && cl != null) {
            thread = new HandlerThread("StandardCameraController:background", Process.THREAD_PRIORITY_URGENT_DISPLAY);
            thread.start();
            try {
                // The handler class must declare a constructor taking exactly one Looper, and it
                // is bound to the background looper so its messages are handled on that thread.
                Constructor<? extends BaseCameraHandler> constructor = cl.getDeclaredConstructor(new Class[]{Looper.class});
                handler = constructor.newInstance(thread.getLooper());
                if (handler instanceof StandardCamera2Handler) {
                    ((StandardCamera2Handler) handler).setCameraManager(context, display);
                }
                if (handler instanceof StandardCameraHandler) {
                    handler.context = context;
                }
                if (listener != null) {
                    handler.addCameraErrorListener(listener);
                }
            } catch (Exception e) {
                // A reflection or setup failure is only logged and the started thread is kept, so
                // a later initialize call does nothing.
                Log.e(tag, "Can not initialize standard camera handler. Exception:" + e.getMessage());
            }
        }
    }

    /**
     * Only the Camera2-based handler reports a sensor orientation; any other handler, or no
     * handler, yields 0.
     */
    public int getSensorOrientation() {
        if (handler instanceof StandardCamera2Handler) {
            return ((StandardCamera2Handler) handler).getSensorOrientation();
        }

        return 0;
    }

    public void openCamera() {
        if (handler != null) {
            // Removes a still-queued close request so it cannot run after this open.
            handler.removeMessages(1);
            handler.obtainMessage(0).sendToTarget();
        }
    }

    public void stopPreview() {
        if (handler != null) {
            handler.removeMessages(2);
            handler.obtainMessage(3).sendToTarget();
        }
    }

    public void stopRecording() {
        if (handler != null) {
            handler.removeMessages(4);
            handler.obtainMessage(5).sendToTarget();
        }
    }

    public void resetCamera() {
        if (handler != null) {
            handler.obtainMessage(8).sendToTarget();
        }
    }

    public void closeCamera() {
        if (handler != null) {
            handler.removeMessages(0);
            handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Runs on the calling thread and blocks until the background thread has ended.
     */
    public void shutdown(boolean... synchronously) {
        try {
            if (handler != null) {
                handler.destroy();
            }
            // Handler is cleared before the join, so command methods stop posting while the looper
            // drains the messages already queued.
            handler = null;
            if (thread != null) {
                thread.quitSafely();
                thread.join();
                thread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void prepare() {

    }

    public void finish() {

    }

    /**
     * The preview target travels in obj, width in arg1 and height in arg2; unlike the stop
     * commands, nothing queued is removed first.
     */
    public void startPreview(Object previewObject, int width, int height) {
        if (handler != null) {
            Message message = handler.obtainMessage(2);
            message.arg1 = width;
            message.arg2 = height;
            message.obj = previewObject;
            message.sendToTarget();
        }
    }

    /**
     * The camera index travels in arg1 of message 9.
     */
    public void setCameraIndex(int index) {
        if (handler != null) {
            Message message = handler.obtainMessage(9);
            message.arg1 = index;
            message.sendToTarget();
        }
    }

    /**
     * The frame callback travels in obj of message 4; stopRecording removes this message if it is
     * still queued.
     */
    public void startRecording(FrameCallback callback) {
        if (handler != null) {
            Message message = handler.obtainMessage(4);
            message.obj = callback;
            message.sendToTarget();
        }
    }
}
