/*
 * Forwards every click to the owning overlay dialog's decrement method and keeps no other state.
 */
package frtc.sdk.ui.call;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {
    final CallOverlayDialog owner;

    SecondaryClickListener(CallOverlayDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        this.owner.decrement();
    }
}
