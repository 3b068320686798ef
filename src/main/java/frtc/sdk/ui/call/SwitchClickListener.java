/*
 * Forwards every click on its view to the call activity's onSwitchClick, holding only that
 * activity reference.
 */
package frtc.sdk.ui.call;

import android.view.View;

class SwitchClickListener implements View.OnClickListener {
    final CallActivity activity;

    SwitchClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onSwitchClick();
    }
}
