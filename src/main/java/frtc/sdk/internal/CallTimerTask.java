/*
 * Timer task that, on each tick, asks its CallManager to send the 1005 message through the
 * MessengerWrapper given at construction.
 */
package frtc.sdk.internal;

import frtc.sdk.internal.service.MessengerWrapper;

import java.util.TimerTask;

class CallTimerTask extends TimerTask {
	final CallManager manager;
	final MessengerWrapper callback;

	CallTimerTask(CallManager manager, MessengerWrapper callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void run() {
		manager.notifyTimeout(callback);
	}
}
