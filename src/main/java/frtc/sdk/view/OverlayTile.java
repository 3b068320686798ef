/*
 * A content tile whose setContentView ignores the view it is given and sends a stop-content
 * command instead. Its updateView adds its own view, at 0 by 0 size, to the meeting view's content
 * parent and shows it.
 */
package frtc.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

class OverlayTile extends ContentCellAdapter {
	final InMeetingView meetingView;

	OverlayTile(InMeetingView meetingView, Context context) {
		super(context);
		this.meetingView = meetingView;
	}

	@Override
	public void setContentView(View view) {
		meetingView.sendStopContentCmd();
	}

	@Override
	public void updateView() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
		meetingView.contentParent.addView(this.getView(), params);
		setVisible(true);
	}
}
