/*
 * Forwards every click to the owning overlay dialog's increment method and keeps no other state.
 */
package frtc.sdk.ui.call;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener {
    final CallOverlayDialog owner;

    PrimaryClickListener(CallOverlayDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        this.owner.increment();
    }
}
