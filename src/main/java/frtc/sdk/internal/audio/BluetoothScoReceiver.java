/*
 * Receives SCO audio state broadcasts for one attempt by a CallStateListener to route audio over a
 * Bluetooth headset. When SCO connects, it switches routing to SCO and unregisters itself. On a
 * failure it schedules a retry through the listener's handler. After the third failure it gives
 * up, turns SCO off and falls back to the speaker or a wired headset.
 */
package frtc.sdk.internal.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import frtc.sdk.log.Log;

class BluetoothScoReceiver extends BroadcastReceiver {

	final CallStateListener listener;

	BluetoothScoReceiver(CallStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// A missing extra reads as -1. That is neither connected nor connecting, so it counts as a
		// failure unless the broadcast is the sticky one.
		int bluetoothHeadsetState = intent.getIntExtra(
				AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
		Log.d(listener.TAG, "onReceive: SCO Audio state : "
				+ bluetoothHeadsetState);
		if (AudioManager.SCO_AUDIO_STATE_CONNECTED == bluetoothHeadsetState) {
			audioManager.setBluetoothScoOn(true);
			audioManager.setSpeakerphoneOn(false);
			listener.updateHeadsetSpeaker(false);
			context.unregisterReceiver(this);
			listener.scoRetryCount = 0;
		} else if (bluetoothHeadsetState != AudioManager.SCO_AUDIO_STATE_CONNECTING && !isInitialStickyBroadcast()) {
			// A disconnect or an error counts as a failure; the connecting state and the last state
			// that registering hands over are no result of this attempt. Retries go through
			// startScoRunnable after 1 s while this receiver stays registered.
			listener.scoRetryCount++;
			Log.d(listener.TAG,
					"onReceive: startBluetoothSCOCount : "
							+ listener.scoRetryCount);
			// Example: the first and second failures each post a retry; the third unregisters and
			// falls back. With a null handler, the first two failures do nothing.
			if ((listener.handler != null) && (listener.scoRetryCount < 3)) {
				listener.handler.postDelayed(listener.startScoRunnable, 1000);
			} else if (listener.scoRetryCount >= 3) {
				context.unregisterReceiver(this);
				listener.scoRetryCount = 0;
				listener.setBluetoothMonoState(false);

				if (!audioManager.isWiredHeadsetOn()) {
					Log.d(listener.TAG, "setSpeakerphoneOn(true) ");
					audioManager.setSpeakerphoneOn(true);
				} else {
					Log.d(listener.TAG, "setSpeakerphoneOn(false) ");
					audioManager.setSpeakerphoneOn(false);
				}
				listener.updateHeadsetSpeaker(audioManager.isSpeakerphoneOn());
			}
		}
	}
}
