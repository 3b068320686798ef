/*
 * Keeps a reference to the owning call overlay dialog and reacts to focus changes with an empty
 * callback.
 */
package frtc.sdk.ui.call;

import android.view.View;

class FocusChangeListener2 implements View.OnFocusChangeListener {
    final CallOverlayDialog owner;

    FocusChangeListener2(CallOverlayDialog dialog) {
        this.owner=dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
