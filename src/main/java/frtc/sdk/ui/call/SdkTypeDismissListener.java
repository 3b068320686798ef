/*
 * Dialog callback whose confirm runs the activity's onDialogConfirmed. For any SDK type other than
 * SDK_TYPE_SHENQI, it also removes the pending dismissDialogRunnable from mHandler, so that task
 * does not run afterwards. Cancel does nothing.
 */
package frtc.sdk.ui.call;

import frtc.sdk.ui.main.CallActivityCallback;
import frtc.sdk.util.Consts;

class SdkTypeDismissListener implements CallActivityCallback{
    final CallActivity activity;
    final Consts.SdkType sdkType;
    SdkTypeDismissListener(CallActivity activity,Consts.SdkType sdkType){
        this.activity = activity;
        this.sdkType = sdkType;
    }
    @Override
    public void onCancel() {

    }
    @Override
    public void onConfirm(){
        activity.onDialogConfirmed();

        if(sdkType != Consts.SdkType.SDK_TYPE_SHENQI){
            activity.mHandler.removeCallbacks(activity.dismissDialogRunnable);
        }

    }
}
