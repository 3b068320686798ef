/*
 * Runnable that scrolls the panel's statisticScroll view to its top with fullScroll(FOCUS_UP),
 * which can also move focus to the topmost focusable child.
 */
package frtc.sdk.ui.call;

import android.view.View;

class ScrollToTopTask implements Runnable {
    final CallStatisticsView panel;

    ScrollToTopTask(CallStatisticsView scrollPanel) {
        this.panel = scrollPanel;
    }

    @Override
    public void run() {
        this.panel.statisticScroll.fullScroll(View.FOCUS_UP);
    }
}
