/*
 * Click handler that calls the given panel's confirm method on every tap, ignoring which view was
 * clicked.
 */
package frtc.sdk.ui.call;

import android.view.View;

class PanelConfirmClickListener implements View.OnClickListener {
    final CallControlPanel panel;

    PanelConfirmClickListener(CallControlPanel panel2) {
        panel = panel2;
    }

    @Override
    public void onClick(View v) {
        panel.confirm();
    }
}
