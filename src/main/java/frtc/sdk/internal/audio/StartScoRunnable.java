/*
 * Retry step posted by BluetoothScoReceiver: it asks AudioManager to start SCO again and relies on
 * the receiver that is still registered to hear the result.
 */
package frtc.sdk.internal.audio;

import android.content.Context;
import android.media.AudioManager;

class StartScoRunnable implements Runnable {
	final CallStateListener listener;

	StartScoRunnable(CallStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		AudioManager audioManager = (AudioManager) listener.context
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.startBluetoothSco();
	}
}
