/*
 * Delivers upload and download progress to a UIProgressListener on the main thread. Senders post
 * messages tagged UPDATE, START or FINISH whose obj is a ProgressModel, and handleMessage unpacks
 * that model and calls the matching abstract hook. Once the listener has been garbage-collected,
 * every later message is dropped without a callback.
 */
package com.hyphenate.officeautomation.emrequest.okhttp.progress.listener.impl.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hyphenate.officeautomation.emrequest.okhttp.progress.listener.impl.ProgressModel;
import com.hyphenate.officeautomation.emrequest.okhttp.progress.listener.impl.UIProgressListener;

import java.lang.ref.WeakReference;

/**
 * 处理进度回调的Hanlder，弱引用持有监听器，防止 内存泄漏
 */
public abstract class ProgressHandler extends Handler {
    /**
     * A sender must set msg.what to one of these three codes, or no hook is called.
     */
    public static final int UPDATE = 0x01;//更新
    public static final int START = 0x02;//开始
    public static final int FINISH = 0x03;//完成
    private final WeakReference<UIProgressListener> mUIProgressListenerWeakReference;

    public ProgressHandler(UIProgressListener uiProgressListener) {
        // Binding to the main looper makes handleMessage and all three hooks run on the UI thread,
        // whichever thread sends the message.
        super(Looper.getMainLooper());
        // A pending message does not keep the listener alive.
        mUIProgressListenerWeakReference = new WeakReference<>(uiProgressListener);
    }

    @Override
    public void handleMessage(Message msg) {
        final UIProgressListener uiProgressListener;
        switch (msg.what) {
            case UPDATE:
                // Each case reads the reference again; null means the listener was collected, and
                // the message is ignored.
                uiProgressListener = mUIProgressListenerWeakReference.get();
                if (uiProgressListener != null) {
                    // msg.obj must be a ProgressModel, or this cast throws ClassCastException; a
                    // null obj throws NullPointerException at the first getter.
                    ProgressModel model = (ProgressModel) msg.obj;
                    progress(uiProgressListener,model.getCurrentBytes(), model.getContentLength(), model.isDone());
                }
                break;
            case START:
                uiProgressListener = mUIProgressListenerWeakReference.get();
                if (uiProgressListener != null) {
                    ProgressModel model = (ProgressModel) msg.obj;
                    start(uiProgressListener, model.getCurrentBytes(), model.getContentLength(), model.isDone());
                }
                break;
            case FINISH:
                uiProgressListener = mUIProgressListenerWeakReference.get();
                if (null != uiProgressListener) {
                    ProgressModel model = (ProgressModel) msg.obj;
                    finish(uiProgressListener,model.getCurrentBytes(), model.getContentLength(), model.isDone());
                }
                break;
            default:
                // Other codes go to Handler's default handling and reach no hook.
                super.handleMessage(msg);
        }
    }

    /**
     * 更新进度
     *
     * @param listener      UIProgressListener
     * @param currentBytes  当前总字节
     * @param contentLength 总字节长度
     * @param finish 是否完成
     */
    public abstract void progress(UIProgressListener listener,long currentBytes, long contentLength, boolean finish);

    /**
     * 当进度开始时
     *
     * @param listener      UIProgressListener
     * @param currentBytes  当前总字节
     * @param contentLength 总字节长度
     * @param finish 是否完成
     */
    public abstract void start(UIProgressListener listener,long currentBytes, long contentLength, boolean finish);

    /**
     * 当进度完成时
     *
     * @param listener      UIProgressListener
     * @param currentBytes  当前总字节
     * @param contentLength 总字节长度
     * @param finish 是否完成
     */
    public abstract void finish(UIProgressListener listener,long currentBytes, long contentLength, boolean finish);


}
