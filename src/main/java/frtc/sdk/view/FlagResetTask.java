package frtc.sdk.view;

/**
 * Runnable that clears the given proxy's bitmapPrepared flag when it runs.
 */
class FlagResetTask implements Runnable {
    final VideoCellProxy cellProxy;

    FlagResetTask(VideoCellProxy cellProxy) {
        this.cellProxy = cellProxy;
    }

    @Override
    public void run() {
        this.cellProxy.bitmapPrepared = false;
    }
}
