/*
 * Under the view's update lock, lays out the animation again and clears the pending flag, without
 * checking first whether the cells are idle.
 */
package frtc.sdk.view;

class ResetStateTask implements Runnable {

	final InMeetingView meetingView;

	ResetStateTask(InMeetingView meetingView)
	{
		this.meetingView = meetingView;
	}

	@Override
	public void run() {
		synchronized (meetingView.updateLock) {
			meetingView.relayoutAnimation();
			meetingView.updatePending = false;
		}
	}
}
