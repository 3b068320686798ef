package frtc.sdk.ui.call;

import android.view.View;

import frtc.sdk.R;

/**
 * Clicks on the control bar: the more button opens or closes the more menu, its cancel button
 * closes it, and every other button (the title hotspots too: the meeting's details) is reported
 * to the bar's callback by its view id.
 */
class ControlBarClickListener implements View.OnClickListener {
    final ControlBar bar;

    ControlBarClickListener(ControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_layout) {
            bar.toggleMoreMenu();
        } else if (id == R.id.cancel_btn) {
            bar.hideMoreMenu();
        } else if (bar.callback != null) {
            bar.callback.onIndexSelected(id);
        }
    }
}
