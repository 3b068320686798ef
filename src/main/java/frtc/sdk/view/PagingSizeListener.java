/*
 * Applies the paging area rectangle reported by a layout controller to the meeting view's content
 * parent as a RelativeLayout size and margins.
 */
package frtc.sdk.view;

import android.widget.RelativeLayout;

import frtc.sdk.log.Log;

class PagingSizeListener implements LayoutController.RectCallback {

    final InMeetingView view;

    PagingSizeListener(InMeetingView view5) {
        this.view = view5;
    }

    @Override
    public void onRectChanged(int width, int height, int leftMargin, int topMargin) {
        // Nothing happens, not even logging, while contentParent is null.
        if (view.contentParent != null) {
            String str = view.tag;
            StringBuilder sb = new StringBuilder();
            sb.append("pagingArea onSizeChanged:");
            sb.append(width);
            String str2 = ",";
            sb.append(str2);
            sb.append(height);
            sb.append(str2);
            sb.append(leftMargin);
            sb.append(str2);
            sb.append(topMargin);
            Log.d(str, sb.toString());
            // The cast expects RelativeLayout parameters; any other parameter type throws
            // ClassCastException, and views without parameters are skipped.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.contentParent.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.topMargin = topMargin;
                layoutParams.leftMargin = leftMargin;
                // The parameters are set back on the view so that it requests a new layout;
                // changing the object alone would not do that.
                view.contentParent.setLayoutParams(layoutParams);
            }
        }
    }
}
