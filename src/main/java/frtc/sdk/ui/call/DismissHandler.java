/*
 * Handler that dismisses its UnmuteRequestDialog on any message, ignoring its contents; it runs on
 * the looper of the thread that created it.
 */
package frtc.sdk.ui.call;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {

    final UnmuteRequestDialog dialog;

    DismissHandler(final UnmuteRequestDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        dialog.dismiss();
    }
}
