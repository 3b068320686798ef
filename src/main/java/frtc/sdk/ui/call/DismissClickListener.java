/*
 * Closes the overlay dialog when the view this listener is attached to is clicked.
 */
package frtc.sdk.ui.call;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CallOverlayDialog host;

    DismissClickListener(CallOverlayDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.dismiss();
    }
}
