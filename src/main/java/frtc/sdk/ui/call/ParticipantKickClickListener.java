package frtc.sdk.ui.call;

import android.view.View;

/**
 * 通话参会人员点击操作回调
 */
class ParticipantKickClickListener implements View.OnClickListener {

    final CallParticipantDialog dialog;

    ParticipantKickClickListener(final CallParticipantDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Passes the participant's uuid to onRemove if a listener is set, then dismisses
        // either way.
        if (null != dialog.listener) {
            dialog.listener.onRemove(dialog.participant.getUuid());
        }
        dialog.dismiss();
    }
}
