/*
 * Forwards every click on the view it is attached to to the call activity's onActionClick, and
 * keeps no other state.
 */
package frtc.sdk.ui.call;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final CallActivity activity;

    ActionClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onActionClick();
    }
}
