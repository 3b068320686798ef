package frtc.sdk.ui.call;

class ScrollToBottomTask implements Runnable {
    final CallStatisticsView panel;

    ScrollToBottomTask(CallStatisticsView scrollPanel) {
        this.panel = scrollPanel;
    }

    @Override
    public void run() {
        // 130 is View.FOCUS_DOWN, which scrolls the statistics view to its end.
        this.panel.statisticScroll.fullScroll(130);
    }
}
