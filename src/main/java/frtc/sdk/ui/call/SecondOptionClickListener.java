/*
 * On click, records the dialog's center layout as the selected one and asks the dialog to apply
 * that selection.
 */
package frtc.sdk.ui.call;

import android.view.View;

class SecondOptionClickListener implements View.OnClickListener {
    final CallOverlayDialog host;

    SecondOptionClickListener(CallOverlayDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.selectedLayout = host.centerLayout;
        host.selectLayout(host.selectedLayout);
    }
}
