/*
 * Cell adapter whose updateView adds its video view to the meeting view's content parent with 0 by
 * 0 layout parameters; binding a cell does nothing.
 */
package frtc.sdk.view;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Map;

class ContentVideoCell extends BaseCellAdapter {
    final InMeetingView inMeetingView;

    ContentVideoCell(InMeetingView inMeetingView, Context context, int videoStyle, Map adapterListeners) {
        super(context, videoStyle, adapterListeners);
        this.inMeetingView = inMeetingView;
    }

    @Override
    public void updateView() {
        inMeetingView.contentParent.addView(getVideoView(), new RelativeLayout.LayoutParams(0, 0));
    }

    @Override
    public void bindCell(VideoCell adapter) {}
}
