/*
 * Hides the name label on every people cell, and on each content cell whose video view is a
 * VideoCellProxy.
 */
package frtc.sdk.view;

//让视频中的姓名消失
class StopRemoteVideoTask implements Runnable {
	final InMeetingView meetingView;	

	StopRemoteVideoTask(InMeetingView meetingView)	{
		this.meetingView = meetingView;
	}
	
	@Override
	public void run() {		
		// People cells are cast without a check, so the video view of each one must be a
		// VideoCellProxy, or a ClassCastException stops the loop.
		for (VideoCell peopleCell : meetingView.peopleCells) {
			((VideoCellProxy) (peopleCell.getVideoView())).setNameVisible(false);
		}
		for (VideoCell contentCell : InMeetingView.contentCells) {
			if (contentCell.getVideoView() instanceof VideoCellProxy) {
				((VideoCellProxy)(contentCell.getVideoView())).setNameVisible(false);
			}
		}
	}
}
