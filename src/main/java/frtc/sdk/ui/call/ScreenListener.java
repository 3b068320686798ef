/*
 * Turns screen-on, screen-off and user-present broadcasts into calls on a ScreenStateCallback.
 * startListening stores the callback, registers the receiver, then at once reports the current
 * screen state from PowerManager, so the caller does not wait for the next change. stopListening
 * unregisters only while the registered flag is set, so repeated stops do nothing. The callback
 * must be set through startListening before any broadcast arrives.
 */
package frtc.sdk.ui.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import frtc.sdk.log.Log;

// 监听屏幕关闭 屏幕打开 屏幕解锁三种状态
public class ScreenListener {

    private Context context;

    private ScreenReceiver receiver;

    private ScreenStateCallback callback;

    /**
     * Guards unregisterReceiver, since Android throws IllegalArgumentException when unregistering
     * a receiver that is not registered.
     */
    private boolean registered = false;

    public ScreenListener(Context context) {
        this.context = context;
        receiver = new ScreenReceiver();
    }

    public interface ScreenStateCallback {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private class ScreenReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // The callback is not null-checked here. The receiver only gets broadcasts after
                // startListening has stored the callback.
                callback.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                callback.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                callback.onUserPresent();

            }
        }

    }

    // 开始监听
    public void startListening(ScreenStateCallback callback) {
        this.callback = callback;
        registerReceiver();
        // The report runs after registration, so the caller first hears the present state, then
        // later changes.
        dispatchScreenState();
    }

    // 停止监听
    public void stopListening() {
        unregisterReceiver();
    }

    // 初始化screen状态
    private void dispatchScreenState() {

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Screen on maps to onScreenOn and anything else to onScreenOff; onUserPresent is never
        // sent from this initial report.
        if (powerManager.isScreenOn()) {
            if (callback != null) {
                callback.onScreenOn();
            }
        } else {
            if (callback != null) {
                callback.onScreenOff();
            }
        }
    }

    //屏幕监听
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    //取消监听
    private void unregisterReceiver() {
        Log.d("ScreenListener:", "unregisterListener:" + registered);
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
