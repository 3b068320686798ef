/*
 * On each click, toggles the activity's more-menu view between visible and gone, but only while
 * isMoreMenuEnabled is true. An INVISIBLE menu counts as hidden and is shown.
 */
package frtc.sdk.ui.call;

import android.view.View;

class MoreMenuClickListener implements View.OnClickListener {
    final CallActivity activity;

    MoreMenuClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isMoreMenuEnabled()) {
            if (activity.moreMenuView.getVisibility() == View.VISIBLE) {
                activity.moreMenuView.setVisibility(View.GONE);
            } else {
                activity.moreMenuView.setVisibility(View.VISIBLE);
            }
        }
    }
}
