/*
 * Forwards a participant-row action from the adapter to the panel's listener, together with the
 * panel's enabled flag.
 */
package frtc.sdk.ui.call;

import frtc.sdk.ui.call.ParticipantAdapter.OnItemActionListener;

class PanelActionListener implements OnItemActionListener {
    final CallControlPanel panel;

    PanelActionListener(CallControlPanel panel2) {
        panel = panel2;
    }

    @Override
    public void onItemAction(ParticipantRow call, int action) {
        // Without a listener every action is dropped. While the panel is disabled only action 0
        // gets through: action 2 is dropped, and action 0 is forwarded with enabled false.
        if (panel.listener != null && (panel.enabled || action == 0)) {
            panel.listener.onParticipantAction(call, panel.enabled, action);
        }
    }
}
