/*
 * Plugs a Handler.Callback into WeakHandler, so each message it dispatches goes straight to that
 * callback's handleMessage; the returned boolean is dropped.
 */
package frtc.sdk.internal.impl;

import android.os.Handler;
import android.os.Message;

import frtc.sdk.util.WeakHandler;

public class HandlerCallbackAdapter extends WeakHandler<Handler.Callback> {
    HandlerCallbackAdapter(Handler.Callback instance) {
        super(instance);
    }

    @Override
    public void dispatchMessage(Handler.Callback callback, Message msg) {
        callback.handleMessage(msg);
    }
}
