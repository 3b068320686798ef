package frtc.sdk.ui.call;

class ScrollToTopTask implements Runnable {
    final CallStatisticsView panel;

    ScrollToTopTask(CallStatisticsView scrollPanel) {
        this.panel = scrollPanel;
    }

    @Override
    public void run() {
        // 33 is View.FOCUS_UP, which scrolls the statistics view to its start.
        this.panel.statisticScroll.fullScroll(33);
    }
}
