package frtc.sdk.ui.call;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话参会人员点击操作回调
 */
class ParticipantActionConfirmClickListener implements View.OnClickListener {

    final CallParticipantDialog dialog;

    ParticipantActionConfirmClickListener(final CallParticipantDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // An isLocked() participant opens the controls. Otherwise the participant's password goes
        // in a one-element list, added when getName() is "true" and removed otherwise.
        if (null != dialog.listener) {
            if(dialog.participant.isLocked()){
                dialog.listener.onToggleOwnAudio();
            }else{

                final List<String> passwords = new ArrayList<>();
                passwords.add(dialog.participant.getPassword());
                if("true".equals(dialog.participant.getName())){
                    dialog.listener.onUnmute(passwords);
                }else{
                    dialog.listener.onMute(passwords);
                }

            }
        }
        // Dismissed whether or not a listener is set.
        dialog.dismiss();
    }
}
