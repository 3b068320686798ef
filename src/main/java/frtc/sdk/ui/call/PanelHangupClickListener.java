/*
 * Click handler that calls onHangupClick on the panel's listener only while the panel is enabled;
 * taps while disabled have no effect.
 */
package frtc.sdk.ui.call;

import android.view.View;

class PanelHangupClickListener implements View.OnClickListener {
    final CallControlPanel panel;

    PanelHangupClickListener(CallControlPanel panel2) {
        panel = panel2;
    }

    @Override
    public void onClick(View v) {
        if (panel.enabled) {
            panel.listener.onHangupClick();
        }
    }
}
