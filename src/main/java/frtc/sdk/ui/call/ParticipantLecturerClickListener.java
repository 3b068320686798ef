package frtc.sdk.ui.call;

import android.view.View;

/**
 * 通话参会人员点击操作回调
 */
class ParticipantLecturerClickListener implements View.OnClickListener {

    final CallParticipantDialog dialog;

    ParticipantLecturerClickListener(final CallParticipantDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Passes the participant's uuid to onToggleLecturer if a listener is set, then
        // always dismisses.
        if (null != dialog.listener) {
            dialog.listener.onToggleLecturer(dialog.participant.getUuid());
        }
        dialog.dismiss();
    }
}
