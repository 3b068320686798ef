/*
 * Click handler that closes a CallStatisticsView panel. It cancels the panel's pending hide and
 * refresh callbacks on its handler, then hides the given layout with GONE.
 */
package frtc.sdk.ui.call;

import android.view.View;
import android.widget.LinearLayout;

class HideLayoutListener implements View.OnClickListener {
    final LinearLayout layout;

    final CallStatisticsView panel;

    HideLayoutListener(CallStatisticsView scrollPanel, LinearLayout linearLayout) {
        this.panel = scrollPanel;
        this.layout = linearLayout;
    }

    @Override
    public void onClick(View view) {
        // Both callbacks are removed first, so neither queued runnable fires against the layout
        // after it is hidden.
        this.panel.handler.removeCallbacks(this.panel.hideRunnable);
        this.panel.handler.removeCallbacks(this.panel.refreshRunnable);
        this.layout.setVisibility(View.GONE);
    }
}
