/*
 * Forwards every click to the call activity's onEndCallClick, holding no other state.
 */
package frtc.sdk.ui.call;

import android.view.View;

class EndCallClickListener implements View.OnClickListener {
    final CallActivity activity;

    EndCallClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onEndCallClick();
    }
}
