/*
 * Runnable for the outgoing-call timeout. When run, it logs and reports index 1 to the fragment's
 * stateManager, just as the cancel button does.
 */
package frtc.sdk.ui.call;

import frtc.sdk.log.Log;

class OutgoingTimeoutRunnable implements Runnable {
    final CallOutgoingFragment fragment;

    OutgoingTimeoutRunnable(CallOutgoingFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public void run() {
        Log.i("CallOutgoingFragment", "send cancel action when time out");
        fragment.stateManager.onIndexSelected(1);
    }
}
