/*
 * Runnable that ends the call through the activity's finishCall when it runs, for code that
 * schedules that finish.
 */
package frtc.sdk.ui.call;

class FinishActivityRunnable implements Runnable {
    final CallActivity activity;

    FinishActivityRunnable(CallActivity activity2) {
        activity = activity2;
    }

    @Override
    public void run() {
        activity.finishCall();
    }
}
