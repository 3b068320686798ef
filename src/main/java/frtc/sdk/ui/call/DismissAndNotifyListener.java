/*
 * On click, closes the meeting details dialog and then tells its call activity it was dismissed,
 * passing true.
 */
package frtc.sdk.ui.call;

import android.view.View;

class DismissAndNotifyListener implements View.OnClickListener {
    final MeetingDetailsDialog dialog;

    DismissAndNotifyListener(MeetingDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        dialog.callActivity.onDetailsDismissed(true);
    }
}
