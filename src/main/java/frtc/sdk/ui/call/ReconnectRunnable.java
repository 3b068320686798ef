/*
 * Runnable that logs entry and then asks the activity to reconnect through reconnect, for code
 * that schedules a reconnect attempt.
 */
package frtc.sdk.ui.call;

import frtc.sdk.log.Log;

class ReconnectRunnable implements Runnable {
    final CallActivity activity;

    ReconnectRunnable(CallActivity activity2) {
        activity = activity2;
    }

    @Override
    public void run() {
        Log.d(CallActivity.TAG, "reconnectRunnable enter");
        activity.reconnect();
    }
}
