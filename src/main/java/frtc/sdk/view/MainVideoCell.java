/*
 * Cell adapter that adds its video view to the meeting view's content parent at 0 by 0 and marks
 * itself visible; binding a cell does nothing.
 */
package frtc.sdk.view;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Map;

class MainVideoCell extends BaseCellAdapter {
    final InMeetingView inMeetingView;

    MainVideoCell(InMeetingView inMeetingView, Context context, int videoStyle, Map adapterListeners) {
        super(context, videoStyle, adapterListeners);
        this.inMeetingView = inMeetingView;
    }

    @Override
    public void updateView() {
        inMeetingView.contentParent.addView(getVideoView(), new RelativeLayout.LayoutParams(0, 0));
        setVisible(true);
    }

    @Override
    public void bindCell(VideoCell adapter) {}
}
