/*
 * Click listener that only dismisses the given CallParticipantDialog, whichever view it is
 * attached to; it calls no dialog listener.
 */
package frtc.sdk.ui.call;

import android.view.View;

/**
 * 通话参会人员点击操作回调
 */
class DialogDismissClickListener implements View.OnClickListener {

    final CallParticipantDialog dialog;

    DialogDismissClickListener(final CallParticipantDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
