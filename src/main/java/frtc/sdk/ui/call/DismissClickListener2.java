/*
 * Click handler that closes the given CallControlPanel through its dismiss method on every tap.
 */
package frtc.sdk.ui.call;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
    final CallControlPanel panel;

    DismissClickListener2(CallControlPanel panel2) {
        panel = panel2;
    }

    @Override
    public void onClick(View v) {
        panel.dismiss();
    }
}
