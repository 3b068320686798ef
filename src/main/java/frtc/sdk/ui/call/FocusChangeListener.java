/*
 * Listens for focus changes on behalf of the overlay dialog; gaining or losing focus leaves all
 * state unchanged.
 */
package frtc.sdk.ui.call;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
    final CallOverlayDialog host;

    FocusChangeListener(CallOverlayDialog host) {
        this.host = host;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
    }
}
