package frtc.sdk.view;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Map;

class PlaceholderCell extends BaseCellAdapter {

    final InMeetingView inMeetingView;

    PlaceholderCell(InMeetingView view2, Context context, int position, Map info) {
        super(context, position, info);
        this.inMeetingView = view2;
    }

    @Override
    public void updateView() {
        // Adds the cell view at zero width and height, so it is in the tree but takes no space;
        // only then is it made visible.
        this.inMeetingView.contentParent.addView(getVideoView(), new RelativeLayout.LayoutParams(0, 0));
        setVisible(true);
    }

    /**
     * A placeholder shows no video, so binding a video cell has nothing to do.
     */
    @Override
    public void bindCell(VideoCell videoCell) {
    }
}
