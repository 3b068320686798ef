/*
 * On click, records the dialog's top layout as the selected one and asks the dialog to apply that
 * selection.
 */
package frtc.sdk.ui.call;

import android.view.View;

class FirstOptionClickListener implements View.OnClickListener {
    final CallOverlayDialog host;

    FirstOptionClickListener(CallOverlayDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.selectedLayout = host.topLayout;
        host.selectLayout(host.selectedLayout);
    }
}
