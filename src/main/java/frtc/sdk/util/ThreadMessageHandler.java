/*
 * A weak-reference handler that runs on the looper of the given HandlerThread, which must already
 * be started. It lazily creates one Messenger that wraps it.
 */
package frtc.sdk.util;

import android.os.HandlerThread;
import android.os.Messenger;

public abstract class ThreadMessageHandler<T> extends WeakHandler<T> {
    private Messenger messenger;
    private HandlerThread thread;

    public ThreadMessageHandler(HandlerThread thread, T reference) {
        super(thread.getLooper(), reference);
        this.thread = thread;
    }

    public Messenger getMessenger() {
        if (messenger == null) {
            messenger = new Messenger(this);
        }
        return messenger;
    }
}
