/*
 * Confirms the live/record dialog. The dialog is dismissed in every case, but the callback runs
 * only when one is set.
 */
package frtc.sdk.ui.call;

import android.view.View;

import frtc.sdk.ui.config.UserSetting;
import frtc.sdk.ui.config.UserSettingHelper;
import frtc.sdk.util.RandomDigits;

class LiveRecordConfirmListener implements View.OnClickListener {
    final LiveRecordDialog dialog;

    LiveRecordConfirmListener(LiveRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.callback != null) {
            // A new password from RandomDigits.randomDigits(6) is stored in the shared user
            // settings only when a callback exists and the box is ticked, and it is stored before
            // onConfirm runs.
            if (dialog.checkBox.isChecked()) {
                UserSetting userSetting = UserSettingHelper.getInstance(dialog.mContext).getUserSetting();
                String password = RandomDigits.randomDigits(6);
                userSetting.setLivePassword(password);
            }
            dialog.callback.onConfirm();
        }

        dialog.dismiss();
    }
}
