/*
 * Runnable that reports the outcome of a display-name change in CallActivity. Results with ordinal
 * 3 through 14 are passed to CallActivity.toastRequestFailed. SUCCESS, FAILED/UNKNOWN and
 * UNAUTHORIZED each get their own handling, and any other result is only logged. On success it may
 * modify the activity's participants list and refresh its participant view directly.
 */
package frtc.sdk.ui.call;

import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.internal.model.ParticipantInfo;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;

class ChangeDisplayNameTask implements Runnable {
    final String name;

    final CallActivity activity;

    final ResultType resultType;

    final boolean isSelf;

    ChangeDisplayNameTask(CallActivity callActivity, ResultType resultType, String str, boolean z) {
        this.activity = callActivity;
        this.resultType = resultType;
        this.name = str;
        this.isSelf = z;
    }

    @Override
    public void run() {
        Log.i(CallActivity.TAG, "onChangeDisplayNameResult  " + this.resultType.toString() + " name = " + this.name);
        // results in the general error range are handed to the activity
        if (this.resultType.ordinal() >= 3 && this.resultType.ordinal() <= 14) {
            CallActivity.toastRequestFailed(this.activity, this.resultType);
            return;
        }
        switch (this.resultType) {
            case SUCCESS:
                // For the local user, entry 0 of participants is renamed and the view refreshed
                // before the toast. This requires a non-empty list with the local user at index 0.
                // For anyone else only a generic toast is shown and the list is left untouched.
                if (this.isSelf) {
                    ((ParticipantInfo) this.activity.participants.get(0)).setDisplayName(this.name);
                    if (this.activity.participantView != null) {
                        this.activity.participantView.updateParticipants(this.activity.participants);
                    }
                    // The new name fills the placeholder in the localized format string.
                    ToastHelper.show(this.activity, String.format("" + this.activity.getString(R.string.call_participant_dialog_change_displayname_content), new Object[]{this.name}), Toast.LENGTH_SHORT);
                    return;
                }
                ToastHelper.show(this.activity, this.activity.getString(R.string.call_participant_dialog_change_others_displayname_content), Toast.LENGTH_SHORT);
                return;
            case FAILED:
            case UNKNOWN:
                Log.w(CallActivity.TAG, "onChangeDisplayNameResult " + this.resultType);
                ToastHelper.show(this.activity, this.activity.getString(R.string.call_participant_dialog_content_fail), Toast.LENGTH_SHORT);
                return;
            case UNAUTHORIZED:
                this.activity.onUnauthorized();
                return;
            default:
                return;
        }
    }
}
