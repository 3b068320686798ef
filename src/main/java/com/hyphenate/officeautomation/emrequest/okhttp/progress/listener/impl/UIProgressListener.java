package com.hyphenate.officeautomation.emrequest.okhttp.progress.listener.impl;

import android.os.Message;

import com.hyphenate.officeautomation.emrequest.okhttp.progress.listener.ProgressListener;
import com.hyphenate.officeautomation.emrequest.okhttp.progress.listener.impl.handler.ProgressHandler;

/**
 * A ProgressListener whose reports, made on any thread, are delivered on the UI thread through a
 * ProgressHandler: onUIStart once before the first report, onUIProgress for every report, and
 * onUIFinish after the report that is done.
 */
public abstract class UIProgressListener implements ProgressListener {

    private final ProgressHandler handler = new UIHandler(this);
    private boolean started = false;

    @Override
    public void onProgress(long currentBytes, long contentLength, boolean done) {
        if (!started) {
            started = true;
            send(ProgressHandler.START, currentBytes, contentLength, done);
        }
        send(ProgressHandler.UPDATE, currentBytes, contentLength, done);
        if (done) {
            send(ProgressHandler.FINISH, currentBytes, contentLength, done);
        }
    }

    private void send(int what, long currentBytes, long contentLength, boolean done) {
        Message message = Message.obtain(handler, what, new ProgressModel(currentBytes, contentLength, done));
        handler.sendMessage(message);
    }

    /**
     * Called on the UI thread for every progress report.
     */
    public abstract void onUIProgress(long currentBytes, long contentLength, boolean done);

    /**
     * Called on the UI thread before the first progress report.
     */
    public void onUIStart(long currentBytes, long contentLength, boolean done) {
    }

    /**
     * Called on the UI thread after the final progress report.
     */
    public void onUIFinish(long currentBytes, long contentLength, boolean done) {
    }

    private static class UIHandler extends ProgressHandler {

        UIHandler(UIProgressListener uiProgressListener) {
            super(uiProgressListener);
        }

        @Override
        public void progress(UIProgressListener listener, long currentBytes, long contentLength, boolean finish) {
            listener.onUIProgress(currentBytes, contentLength, finish);
        }

        @Override
        public void start(UIProgressListener listener, long currentBytes, long contentLength, boolean finish) {
            listener.onUIStart(currentBytes, contentLength, finish);
        }

        @Override
        public void finish(UIProgressListener listener, long currentBytes, long contentLength, boolean finish) {
            listener.onUIFinish(currentBytes, contentLength, finish);
        }
    }
}
