package frtc.sdk.util;

import java.util.TimerTask;

/**
 * The timer task that restarts the log collector's logcat.
 */
class CollectLogsTask extends TimerTask {
    final LogCollector collector;

    CollectLogsTask(LogCollector collector) {
        this.collector = collector;
    }

    @Override
    public void run() {
        collector.collectLogs();
    }
}
