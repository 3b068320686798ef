/*
 * Runnable wrapper that calls activity.showMain() each time it runs.
 */
package frtc.sdk.ui.call;

class ShowMainRunnable implements Runnable {

    final CallActivity activity;

    ShowMainRunnable(final CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showMain();
    }
}
