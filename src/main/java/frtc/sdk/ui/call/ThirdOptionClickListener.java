/*
 * On click, records the dialog's bottom layout as the selected one and asks the dialog to apply
 * that selection.
 */
package frtc.sdk.ui.call;

import android.view.View;

class ThirdOptionClickListener implements View.OnClickListener {
    final CallOverlayDialog host;

    ThirdOptionClickListener(CallOverlayDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.selectedLayout = host.bottomLayout;
        host.selectLayout(host.selectedLayout);
    }
}
