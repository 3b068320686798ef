/*
 * Runnable that, when run, calls the activity's onDialogConfirmed and nothing else.
 */
package frtc.sdk.ui.call;

class UpdateRunnable implements Runnable{
    final CallActivity activity;
    UpdateRunnable(CallActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.onDialogConfirmed();
    }
}
