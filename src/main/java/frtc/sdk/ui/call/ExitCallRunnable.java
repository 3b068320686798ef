/*
 * Runnable that ends the call by calling activity.exitCall() each time it runs.
 */
package frtc.sdk.ui.call;

class ExitCallRunnable implements Runnable {

    final CallActivity activity;

    ExitCallRunnable(final CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitCall();
    }
}
