package frtc.sdk.ui.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the time again whenever the clock ticks or the time or time zone is changed.
 */
class TimeChangedReceiver extends BroadcastReceiver {
    final TextClockView clockView;

    TimeChangedReceiver(TextClockView clockView) {
        this.clockView = clockView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        clockView.refreshTime();
    }
}
