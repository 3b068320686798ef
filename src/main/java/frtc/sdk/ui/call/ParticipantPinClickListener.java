package frtc.sdk.ui.call;

import android.view.View;

/**
 * 通话参会人员点击操作回调
 */
class ParticipantPinClickListener implements View.OnClickListener {

    final CallParticipantDialog dialog;

    ParticipantPinClickListener(final CallParticipantDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (null != dialog.listener) {
            // isPinned() selects onUnpin, otherwise onPin; both receive the
            // participant's uuid, and the dialog is always dismissed.
            if(dialog.participant.isPinned()){
                dialog.listener.onUnpin(dialog.participant.getUuid());
            }else{
                dialog.listener.onPin(dialog.participant.getUuid());
            }
        }
        dialog.dismiss();
    }
}
