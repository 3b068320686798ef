/*
 * A tile that binds to no video cell and only makes itself visible when it is updated.
 */
package frtc.sdk.view;

import android.content.Context;

import java.util.Map;

class PlaceholderTile extends BaseCellAdapter {

	final InMeetingView meetingView;

	PlaceholderTile(InMeetingView meetingView, Context context, int index, Map info) {
		super(context, index, info);
		this.meetingView = meetingView;
	}

	@Override
	public void updateView() {
		setVisible(true);
	}

	@Override
	public void bindCell(VideoCell cell) {
		
	}
}
