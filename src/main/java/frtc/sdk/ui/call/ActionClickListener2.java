/*
 * Forwards a click on the view it is attached to into the overlay dialog's confirm step.
 */
package frtc.sdk.ui.call;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {
    final CallOverlayDialog host;

    ActionClickListener2(CallOverlayDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.confirm();
    }
}
