/*
 * When run, confirms and then dismisses the activity's autoDismissDialog if it exists and is
 * showing; otherwise it does nothing. The confirm handling runs before the dialog closes.
 */
package frtc.sdk.ui.call;

import frtc.sdk.log.Log;

class DismissDialogRunnable implements Runnable {

    final CallActivity activity;

    DismissDialogRunnable(CallActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.d(CallActivity.TAG,"dismissDlgRunnable enter");
        if (activity.autoDismissDialog != null && activity.autoDismissDialog.isShowing()) {
            activity.onDialogConfirmed();
            activity.autoDismissDialog.dismiss();
        }
    }
}
