package frtc.sdk.ui.call;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话参会人员点击操作回调
 */
class ParticipantMuteClickListener implements View.OnClickListener {

    final CallParticipantDialog dialog;

    ParticipantMuteClickListener(final CallParticipantDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // For this device's user (isMe()) it toggles the own microphone. Otherwise the participant's uuid
        // goes in a one-element list, unmuted when getAudioMuted() is "true" and muted otherwise.
        if (null != dialog.listener) {
            if(dialog.participant.isMe()){
                dialog.listener.onToggleOwnAudio();
            }else{

                final List<String> uuids = new ArrayList<>();
                uuids.add(dialog.participant.getUuid());
                if("true".equals(dialog.participant.getAudioMuted())){
                    dialog.listener.onUnmute(uuids);
                }else{
                    dialog.listener.onMute(uuids);
                }

            }
        }
        // Dismissed whether or not a listener is set.
        dialog.dismiss();
    }
}
