package frtc.sdk.ui.call;

import android.view.View;

/**
 * 通话参会人员点击操作回调
 */
class ParticipantRenameClickListener implements View.OnClickListener {

    final CallParticipantDialog dialog;

    ParticipantRenameClickListener(final CallParticipantDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Passes the whole participant to onRename if a listener is set, then always dismisses.
     */
    @Override
    public void onClick(View v) {
        if (null != dialog.listener) {
            dialog.listener.onRename(dialog.participant);
        }
        dialog.dismiss();
    }

}
