/*
 * On any editor action from the text field, asks the overlay dialog to normalize its times;
 * returning false lets the default action handling continue.
 */
package frtc.sdk.ui.call;

import android.view.KeyEvent;
import android.widget.TextView;

class InputDoneListener implements TextView.OnEditorActionListener {
    final CallOverlayDialog host;

    InputDoneListener(CallOverlayDialog host) {
        this.host = host;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        host.normalizeTimes();
        return false;
    }
}
