/*
 * A Guava predicate that matches tiles whose source type is HDMI_IN_CONTENT. Because equals is
 * called on the constant, a null source type simply does not match.
 */
package frtc.sdk.view;

import com.google.common.base.Predicate;

import frtc.sdk.view.support.SvcSourceType;

class HdmiContentPredicate implements Predicate<BaseCellAdapter> {

	final InMeetingView meetingView;
	HdmiContentPredicate(InMeetingView meetingView)	{
		this.meetingView = meetingView;
	}

	@Override
	public boolean apply(BaseCellAdapter tile) {
		return SvcSourceType.HDMI_IN_CONTENT.equals(tile.getSourceType());
	}
}
