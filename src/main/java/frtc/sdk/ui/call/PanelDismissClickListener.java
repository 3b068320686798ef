/*
 * Click handler that passes a tap to the panel listener's onDismissClick and does nothing while
 * the panel has no listener.
 */
package frtc.sdk.ui.call;

import android.view.View;

class PanelDismissClickListener implements View.OnClickListener {
    final CallControlPanel panel;

    PanelDismissClickListener(CallControlPanel panel2) {
        panel = panel2;
    }

    @Override
    public void onClick(View v) {
        if (panel.listener != null) {
            panel.listener.onDismissClick();
        }
    }
}
