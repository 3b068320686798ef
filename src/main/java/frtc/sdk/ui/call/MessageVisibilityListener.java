/*
 * Adapter linking a MessageScrollView visibility callback to the call activity it holds.
 */
package frtc.sdk.ui.call;

class MessageVisibilityListener implements MessageScrollView.VisibilityListener {
    final CallActivity activity;

    MessageVisibilityListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }
}
