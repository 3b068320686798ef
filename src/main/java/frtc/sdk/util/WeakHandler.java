package frtc.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A {@link Handler} that holds its target only through a weak reference and
 * passes each {@link Message} on to it while the target is still reachable.
 *
 * @param <T> the type of the referenced object
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakHandler(T reference) {
        this.reference = new WeakReference<T>(reference);
    }

    /**
     * Final: subclasses handle messages in dispatchMessage(T, Message). Messages that arrive after
     * the target is collected are dropped.
     */
    @Override
    public final void handleMessage(Message msg) {
        final T reference = this.reference.get();
        if (reference != null) {
            dispatchMessage(reference, msg);
        }
    }

    WeakHandler(Looper looper, T reference) {
        super(looper);
        this.reference = new WeakReference<T>(reference);
    }

    /**
     * This overloads Handler.dispatchMessage(Message) and does not override it.
     */
    public abstract void dispatchMessage(T reference, Message msg);
}
