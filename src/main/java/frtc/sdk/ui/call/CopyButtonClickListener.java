/*
 * Click handler for the invitation dialog's copy button: it copies the invitation text first, then
 * dismisses the dialog.
 */
package frtc.sdk.ui.call;

import android.view.View;

class CopyButtonClickListener implements View.OnClickListener {
    final InvitationInfoDialog dialog;

    CopyButtonClickListener(InvitationInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.copyInvitationInfo();
        dialog.dismiss();
    }
}
