/*
 * Runnable that scrolls the panel's statisticScroll view to its bottom with
 * fullScroll(FOCUS_DOWN), which can also move focus to the bottommost focusable child.
 */
package frtc.sdk.ui.call;

import android.view.View;

class ScrollToBottomTask implements Runnable {
    final CallStatisticsView panel;

    ScrollToBottomTask(CallStatisticsView scrollPanel) {
        this.panel = scrollPanel;
    }

    @Override
    public void run() {
        this.panel.statisticScroll.fullScroll(View.FOCUS_DOWN);
    }
}
