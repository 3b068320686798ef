/*
 * Confirmation callback that opens the Android app details settings screen for this app's own
 * package; cancelling does nothing.
 */
package frtc.sdk.ui.call;

import android.content.Intent;
import android.net.Uri;

import frtc.sdk.ui.main.CallActivityCallback;

class AppSettingsListener implements CallActivityCallback {

    final CallActivity activity;

    AppSettingsListener(final CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The package: scheme URI names the package whose details screen the settings action
        // opens.
        final Uri uri = Uri.parse("package:" + activity.getPackageName());
        final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
        activity.startActivity(intent);
    }

    @Override
    public void onCancel() {

    }
}
