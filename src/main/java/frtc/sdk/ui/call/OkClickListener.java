/*
 * OK button handler for UnmuteRequestDialog: it asks the dialog's dismissListener to show
 * participants, then closes the dialog.
 */
package frtc.sdk.ui.call;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final UnmuteRequestDialog dialog;
    OkClickListener(UnmuteRequestDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View w) {
        dialog.dismissListener.onShowParticipants();
        dialog.dismiss();

    }
}
