/*
 * Reacts to paging changes from a layout controller: it logs them, shows or hides the shared
 * static content container, and dims one page indicator to 0.6 alpha.
 */
package frtc.sdk.view;

import android.view.View;

import frtc.sdk.log.Log;

class PagingListener implements LayoutController.StateCallback {

    final InMeetingView view;

    PagingListener(InMeetingView view5) {
        this.view = view5;
    }

    @Override
    public void onStateChanged(boolean hasPreviousPage, boolean hasNextPage) {
        String str = view.tag;
        StringBuilder sb = new StringBuilder();
        sb.append("onPagingChanged hasPreviousPage = ");
        sb.append(hasPreviousPage);
        sb.append(" hasNextPage = ");
        sb.append(hasNextPage);
        Log.i(str, sb.toString());
        // A previous page takes priority when both pages exist: the left indicator is dimmed and
        // the right made opaque, and the next-page branch does the opposite.
        if (hasPreviousPage) {
            // While another page exists, the container follows the static slideViewHidden flag.
            if (InMeetingView.slideViewHidden) {
                InMeetingView.contentContainer.setVisibility(View.GONE);
            } else {
                InMeetingView.contentContainer.setVisibility(View.VISIBLE);
            }
            this.view.leftIndicator.setAlpha(0.6f);
            this.view.rightIndicator.setAlpha(1.0f);
        } else if (hasNextPage) {
            if (InMeetingView.slideViewHidden) {
                InMeetingView.contentContainer.setVisibility(View.GONE);
            } else {
                InMeetingView.contentContainer.setVisibility(View.VISIBLE);
            }
            this.view.leftIndicator.setAlpha(1.0f);
            this.view.rightIndicator.setAlpha(0.6f);
        } else {
            // With no page either way the container is hidden and the indicator alphas are left
            // unchanged.
            InMeetingView.contentContainer.setVisibility(View.GONE);
        }
    }
}
