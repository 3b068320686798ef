package frtc.sdk.view;

/**
 * Runnable that clears the given proxy's busy flag when it runs.
 */
class FlagResetTask implements Runnable {
    final VideoCellProxy cellProxy;

    FlagResetTask(VideoCellProxy cellProxy) {
        this.cellProxy = cellProxy;
    }

    @Override
    public void run() {
        this.cellProxy.busy = false;
    }
}
