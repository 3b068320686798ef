package frtc.sdk.ui.call;

import android.view.View;

import frtc.sdk.R;

/**
 * Clicks on the control bar: the more buttons open or close the more menu, its cancel button
 * closes it, and every other button is reported to the bar's callback by its view id.
 */
class ControlBarClickListener implements View.OnClickListener {
    final ControlBar bar;

    ControlBarClickListener(ControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_layout || id == R.id.call_title_more_hotspot || id == R.id.call_title_more_hotspot_port) {
            bar.toggleMoreMenu();
        } else if (id == R.id.cancel_btn) {
            bar.hideMoreMenu();
        } else if (bar.callback != null) {
            bar.callback.onIndexSelected(id);
        }
    }
}
