/*
 * Click handler that picks how the panel opens its messaging feature from the SDK type saved in
 * the user settings.
 */
package frtc.sdk.ui.call;

import android.view.View;

import frtc.sdk.ui.config.UserSettingHelper;
import frtc.sdk.util.Consts;

class SdkTypeClickListener implements View.OnClickListener {
    final CallControlPanel panel;

    SdkTypeClickListener(CallControlPanel panel2) {
        panel = panel2;
    }

    @Override
    public void onClick(View v) {
        Consts.SdkType sdkType = UserSettingHelper.getInstance(panel.mContext.getApplicationContext()).getUserSetting().getSdkType();
        // The type is read fresh on each tap, so a setting changed during the call applies to the
        // next click. SHENQI opens through the panel itself, HUANXIN through the panel's listener,
        // and any other type does nothing.
        if (sdkType == Consts.SdkType.SDK_TYPE_SHENQI) {
            panel.openShenqi();
        } else if (sdkType == Consts.SdkType.SDK_TYPE_HUANXIN) {
            panel.listener.openHuanxin();
        }
    }
}
