/*
 * A Guava predicate that matches tiles whose source id equals the target id. A tile with a null id
 * never matches, even when the target id is also null.
 */
package frtc.sdk.view;

import com.google.common.base.Predicate;

class IdMatchPredicate implements Predicate<BaseCellAdapter> {

	final InMeetingView meetingView;
	final String targetId;

	IdMatchPredicate(InMeetingView meetingView, String targetId){
		this.meetingView = meetingView;
		this.targetId = targetId;
	}

	@Override
	public boolean apply(BaseCellAdapter tile) {
		if (tile.getSourceId()!=null)
			return tile.getSourceId().equals(targetId);
		else
			return false;
	}
}
