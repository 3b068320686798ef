/*
 * Click handler for the outgoing-call cancel button. It logs, then reports index 1 to the
 * fragment's stateManager through onIndexSelected, the same path the timeout runnable takes.
 */
package frtc.sdk.ui.call;

import android.view.View;

import frtc.sdk.log.Log;

class OutgoingCancelClickListener implements View.OnClickListener {
    final CallOutgoingFragment fragment;

    OutgoingCancelClickListener(CallOutgoingFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public void onClick(View v) {
        Log.i("CallOutgoingFragment", "onClick cancel button");
        fragment.stateManager.onIndexSelected(1);
    }
}
