/*
 * Watches device orientation events and tells the call manager when the display rotation changes.
 * It tracks two rotations separately: one read through the application context and reported as the
 * content rotation, and one read through the activity and reported as the screen rotation.
 */
package frtc.sdk.ui.call;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import frtc.sdk.log.Log;

class CallOrientationListener extends OrientationEventListener {

    final CallActivity activity;

    CallOrientationListener(CallActivity activity, Context context, int rate) {
        super(context, rate);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        WindowManager windowManager = ((WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Only a change from the stored value reaches the manager, so repeated sensor events at
        // the same rotation do nothing; the stored value is updated after the call.
        if (activity.currentContentRotation != rotation) {
            Log.i(CallActivity.TAG, "onOrientationChanged currentContentRotation = " + activity.currentContentRotation + " rotation = " + rotation);
            activity.rtcManager.contentOrientationChanged(rotation);
            activity.currentContentRotation = rotation;
        }
        // The same check is repeated for the screen rotation, read through the activity's own
        // window manager and kept in a separate field.
        WindowManager windowManager2 = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE));
        int rotation2 = windowManager2.getDefaultDisplay().getRotation();
        if (activity.currentRotation != rotation2) {
            Log.i(CallActivity.TAG, "onOrientationChanged currentRotation = " + activity.currentRotation +"  rotation = " + rotation2);
            activity.rtcManager.screenOrientationChanged(rotation2);
            activity.currentRotation = rotation2;
        }
    }
}
