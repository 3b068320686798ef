/*
 * Click handler for the live-share dialog's copy button: it copies the live details, then
 * dismisses the dialog.
 */
package frtc.sdk.ui.call;

import android.view.View;

class ShareLiveCopyClickListener implements View.OnClickListener {
    final ShareLiveInfoDialog dialog;

    ShareLiveCopyClickListener(ShareLiveInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.copyInvitationInfo2();
        dialog.dismiss();
    }
}
