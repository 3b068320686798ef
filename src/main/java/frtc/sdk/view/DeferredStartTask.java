/*
 * Under the view's update lock, starts the animation and clears the pending flag once the cells
 * are idle. Otherwise it reposts itself every 500 ms until they are idle.
 */
package frtc.sdk.view;

class DeferredStartTask implements Runnable {
	final InMeetingView meetingView;

	DeferredStartTask(InMeetingView meetingView) {
		this.meetingView = meetingView;
	}

	@Override
	public void run() {
		synchronized (meetingView.updateLock) {
			if (meetingView.isCellsIdle()) {
				meetingView.requestAnimation();
				meetingView.updatePending = false;
			} else {
				meetingView.mainHandler.postDelayed(this, 500);
			}
		}
	}
}
