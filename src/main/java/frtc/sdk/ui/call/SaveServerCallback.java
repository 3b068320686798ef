/*
 * Callback that, when a save is confirmed, applies one server address to the meeting info and both
 * clients, then shows a saved notice; cancelling changes nothing.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.toast.ToastHelper;
import frtc.sdk.ui.main.CallActivityCallback;

class SaveServerCallback implements CallActivityCallback {
    final CallActivity activity;
    final String server;

    SaveServerCallback(CallActivity activity, String str) {
        this.activity=activity;
        this.server=str;
    }

    @Override
    public void onSave() {
        // All three receive the same address, so they stay consistent with each other.
        this.activity.meetingInfo.setServer(this.server);
        this.activity.callClient.setServerAddress(this.server);
        this.activity.apiClient.setServerAddress(this.server);
        ToastHelper.show(this.activity, this.activity.getString(R.string.call_save_notice), Toast.LENGTH_SHORT);
    }

    @Override
    public void onCancel() {
    }
}
