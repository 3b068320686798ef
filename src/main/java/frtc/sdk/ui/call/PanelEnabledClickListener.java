/*
 * Click handler that calls onActionClick on the panel's listener only while the panel is enabled;
 * taps on a disabled panel are ignored.
 */
package frtc.sdk.ui.call;

import android.view.View;

class PanelEnabledClickListener implements View.OnClickListener {
    final CallControlPanel panel;

    PanelEnabledClickListener(CallControlPanel panel2) {
        panel = panel2;
    }

    @Override
    public void onClick(View v) {
        if (panel.enabled) {
            panel.listener.onActionClick();
        }
    }
}
