/*
 * Controls audio for a call: routing between speakerphone, wired headset and Bluetooth SCO, and
 * starting or stopping capture and playback. The usingNative flag, fixed at construction, selects
 * either AudioCapture and AudioPlayer or the OpenSLES helpers for every stream. The constructor
 * saves the current audio mode and speaker state, registers AudioRouteReceiver and applies an
 * initial route; release stops all streams, cancels SCO retries and restores the saved state. SCO
 * start-up is asynchronous: a BluetoothScoReceiver reports the outcome and retries through
 * startScoRunnable, sharing scoRetryCount with this class. Route changes are reported to FrtcCall
 * through updateHeadsetSpeaker.
 */
package frtc.sdk.internal.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import frtc.sdk.FrtcCall;
import frtc.sdk.internal.jni.OpenSLESInputHelper;
import frtc.sdk.internal.jni.OpenSLESOutputHelper;
import frtc.sdk.log.Log;

public class CallStateListener {
	/**
	 * Created in the constructor on the constructing thread's Looper; retries posted by
	 * BluetoothScoReceiver run there.
	 */
	Handler handler;
	protected final String TAG = CallStateListener.class.getSimpleName();
	Context context = null;

	/**
	 * Last requested and received source ids, kept after streams stop so handlePhoneCall can
	 * restart them.
	 */
	private String sourceIdRequested;
	private String sourceIdReceived;
	
	private boolean usingNative = false;

	private AudioCapture capture = null;
	private AudioPlayer player = null;
	private OpenSLESInputHelper inputHelper = null;
	private OpenSLESOutputHelper outputHelper = null;

	private boolean muted = false;
	private boolean bluetoothRequested = false;
	private boolean headsetPlugged = false;

	// Bluetooth SCO retry count
	int scoRetryCount = 0;

	private BluetoothScoReceiver scoReceiver = null;

	private AudioRouteReceiver routeReceiver = new AudioRouteReceiver();

	/**
	 * Audio mode and speakerphone state captured by initAudioMode and restored by uninitAudioMode.
	 */
	private int savedMode;
	private boolean savedSpeakerOn = false;

	private FrtcCall call;

	Runnable startScoRunnable = new StartScoRunnable(this);

	public CallStateListener(Context ctx, boolean usingNative) {
		context = ctx;
		this.usingNative = usingNative;
		handler = new Handler();

		initAudioMode();

		call = FrtcCall.getInstance();
	}

	/**
	 * True only when an adapter exists, is enabled and reports the headset profile as
	 * STATE_CONNECTED.
	 */
	private boolean isBluetoothHeadsetConnected() {
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

		boolean isConnected = false;

		if (null == bluetoothAdapter || !bluetoothAdapter.isEnabled()) {
			Log.d(TAG, "Bluetooth is disabled");
			return false;
		} else { // adapter not null
			int connectedState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
			Log.d(TAG, "Bluetooth adapter connectState:" + connectedState);
			if (BluetoothProfile.STATE_CONNECTED == connectedState) {
				isConnected = true;
			} else {
				isConnected = false;
			}
		}

		return isConnected;
	}

	/**
	 * A fresh receiver is registered before SCO starts, so the resulting state broadcasts are
	 * caught; the field keeps only the newest receiver, for release to unregister.
	 */
	private void startBluetoothSco() {
		Log.d(TAG, "startBluetoothSCO ");
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		IntentFilter filter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
		scoReceiver = new BluetoothScoReceiver(this);
		context.registerReceiver(scoReceiver, filter);
		audioManager.startBluetoothSco();
	}

	// Switch speaker mode for headset
	public void switchSpeaker() {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		boolean speakerOn = am.isSpeakerphoneOn();
		boolean newState = !speakerOn;
		Log.d(TAG, "Switch Speaker, from " + speakerOn + " to " + newState);

		// Without a Bluetooth headset this just flips the speakerphone. With one, the current
		// state picks the route. If the speaker is on, SCO is turned on, and the SCO receiver
		// later turns the speaker off and reports it. If the speaker is off, SCO is turned off
		// (MODE_NORMAL) and the speaker is turned on.
		if (!isBluetoothHeadsetConnected()) {
			am.setSpeakerphoneOn(newState);

			updateHeadsetSpeaker(newState);
		} else {
			Log.d(TAG, "Switch Speaker, Bluetooth Headset is connected");

			setBluetoothMonoState(speakerOn);
			if (!speakerOn) {
				am.setSpeakerphoneOn(newState);
				updateHeadsetSpeaker(newState);
			}
		}
	}

	public void uninitAudioMode() {
		Log.d(TAG, "uninitAudioMode");

		// Setting the field to null makes a later call skip unregistering.
		if (routeReceiver != null) {
			context.unregisterReceiver(routeReceiver);
			routeReceiver = null;
		}

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (isBluetoothHeadsetConnected()) {
			setBluetoothMonoState(false);
		}
		audioManager.setMode(savedMode);

		// With any headset present the speaker is forced off rather than restored.
		if (isBluetoothHeadsetConnected() || audioManager.isWiredHeadsetOn()) {
			audioManager.setSpeakerphoneOn(false);
		} else {
			audioManager.setSpeakerphoneOn(savedSpeakerOn);
		}
	}

	/**
	 * Stops whichever playback path is active; the id is only logged.
	 */
	public void handleAudioStreamRemoved(String sourceId) {
		Log.d(TAG, "AudioHandler handleAudioStreamRemoved sourceId = " + sourceId);

		if (player != null) {
			player.stopPlay();
			player = null;
		}

		if (outputHelper != null) {
			outputHelper.stop();
			outputHelper = null;
		}
	}

	/**
	 * Stops any existing capture first, so only one runs; the id is saved for handlePhoneCall.
	 */
	public void handleAudioStreamRequested(String sourceId) {
		Log.d(TAG, "AudioHandler handleAudioStreamRequested sourceId = " + sourceId + ",  usingNative = " + usingNative);
		sourceIdRequested = sourceId;
		
		if (!usingNative) {
			if (capture != null) {
				// previous audio capture is still not stop? strange..
				// Try as best to stop it.
				capture.stopCapture();
			}

			capture = new AudioCapture(sourceId);
			capture.startCapture();
		} else {
			if (inputHelper != null) {
				inputHelper.stop();
			}			
			inputHelper = new OpenSLESInputHelper();
			inputHelper.start(sourceId);
		}

	}

	/**
	 * Flips the flag, applies it to whichever capture exists and returns the new state.
	 */
	public boolean toggleMute() {
		muted = !muted;

		if (capture != null) {
			capture.setMuted(muted);
		}
		
		if (inputHelper != null) {
			inputHelper.setMute(muted);
		}

		return muted;
	}

	/**
	 * Keeps sourceIdRequested, so a later handlePhoneCall(false) can request the same source
	 * again.
	 */
	public void handleAudioStreamReleased(String sourceId) {
		Log.d(TAG, "AudioHandler handleAudioStreamReleased sourceId = " + sourceId);
		if (capture != null) {
			capture.stopCapture();

			capture = null;
		}
		
		if (inputHelper != null) {
			inputHelper.stop();
			inputHelper = null;
		}

	}

	public void release() {
		if (capture != null) {
			capture.stopCapture();
			capture = null;
		}

		if (player != null) {
			player.stopPlay();
			player = null;
		}
		
		if (inputHelper != null) {
			inputHelper.stop();
			inputHelper = null;
		}

		if (outputHelper != null) {
			outputHelper.stop();
			outputHelper = null;
		}

		// Pending SCO retries are cancelled before the receiver is unregistered, so no retry
		// restarts SCO after teardown.
		handler.removeCallbacks(startScoRunnable);
		if (scoReceiver != null) {
			try {
				context.unregisterReceiver(scoReceiver);
			} catch (IllegalArgumentException e) {
				// already unregistered by itself
			}
			scoReceiver = null;
		}

		uninitAudioMode();
	}

	/**
	 * Forwards the speakerphone state to the FrtcCall instance taken at construction, when there
	 * is one.
	 */
	void updateHeadsetSpeaker(boolean isSpeaker) {
		if (call != null) {
			call.setHeadsetEnableSpeaker(isSpeaker);
		}
	}

	public boolean isMuted() {
		return this.muted;
	}

	/**
	 * Sets the flag rather than flipping it, and applies it to whichever capture exists.
	 */
	public void setMuted(boolean mute) {
		this.muted = mute;

		if (capture != null) {
			capture.setMuted(mute);
		}
		
		if (inputHelper != null) {
			inputHelper.setMute(mute);
		}
	}

	/**
	 * The state is saved before any routing change here, so uninitAudioMode restores the state
	 * from before the call.
	 */
	public void initAudioMode() {
		Log.d(TAG, "initAudioMode");
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		savedMode = audioManager.getMode();

		savedSpeakerOn = audioManager.isSpeakerphoneOn();

		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		context.registerReceiver(routeReceiver, filter);

		// handle bluetooth headset and wired headset insert
		setAudioModeIfHeadsetPlugin();
	}

	/**
	 * Turning on sets MODE_IN_COMMUNICATION and starts SCO, whose result arrives later in
	 * BluetoothScoReceiver. Turning off sets MODE_NORMAL and stops SCO, so callers that need
	 * communication mode must set it again afterwards.
	 */
	void setBluetoothMonoState(boolean isOn) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		Log.d(TAG, "setBluetoothMonoState to " + isOn + " current SCO state is " + audioManager.isBluetoothScoOn());

		if (isOn) {
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			startBluetoothSco();
		} else {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.stopBluetoothSco();
			audioManager.setBluetoothScoOn(false);
		}
	}

	// Broadcast Receiver for Headset Plug, BT remote...
	private class AudioRouteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			Log.d(TAG, "onReceive: Bluetooth action:" + intent.getAction());
			AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

			// Wired headset: state 1 is plugged and 0 unplugged; any other value only reports the
			// current speaker state.
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				int state = intent.getIntExtra("state", 0);
				Log.d(TAG, "onReceive: Wired Headset state:" + state + "  name:"
						+ intent.getStringExtra("name"));

				if (state == 1) {
					Log.d(TAG, "wire headset connected");
					audioManager.setSpeakerphoneOn(false);
					setBluetoothMonoState(false);
					// Set again because setBluetoothMonoState(false) just switched the mode to
					// MODE_NORMAL.
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				} else if (state == 0) {
					if (!isBluetoothHeadsetConnected()) {
						Log.d(TAG, "wire headset disconnected while no bluetooth dev.");
						audioManager.setSpeakerphoneOn(true);
					} else {
						Log.d(TAG, "wire headset disconnected while bluetooth dev connected.");
						// Routes back to the Bluetooth headset; once SCO connects, the SCO
						// receiver reports the speaker state again.
						setBluetoothMonoState(true);
					}
				}
				updateHeadsetSpeaker(audioManager.isSpeakerphoneOn());
			} else if (intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
				// A missing extra reads as disconnected; connecting and disconnecting states
				// change nothing.
				int bluetoothState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
						BluetoothProfile.STATE_DISCONNECTED);
				Log.d(TAG, "onReceive: Bluetooth Headset state:" + bluetoothState);
				if (bluetoothState == BluetoothProfile.STATE_CONNECTED) {
					Log.d(TAG, "BluetoothProfile.STATE_CONNECTED");
					setBluetoothMonoState(true);
				} else if (bluetoothState == BluetoothProfile.STATE_DISCONNECTED) {
					Log.d(TAG, "BluetoothProfile.STATE_DISCONNECTED");
					setBluetoothMonoState(false);

					if (!audioManager.isWiredHeadsetOn()) {
						audioManager.setSpeakerphoneOn(true);
					}
					updateHeadsetSpeaker(audioManager.isSpeakerphoneOn());
				}
			}
		}
	}

	/**
	 * Handle the audio part of the call when a new stream is received: starts playback of the given source.
	 */
	public void handleAudioStreamReceived(String sourceId) {
		Log.d(this.TAG, "AudioHandler handleAudioStreamReceived sourceId = " + sourceId + ",  usingNative = " + usingNative);
		// Playback starts at 48000 Hz, the same rate AudioCapture records at; any previous player
		// or helper is stopped first.
		sourceIdReceived = sourceId;
		
		if (!usingNative) {
			if (player != null) {
				player.stopPlay();
			}
			player = new AudioPlayer();
			player.setMediaHandle(sourceId);
			player.startPlay(48000);
		} else {
			if (outputHelper != null) {
				outputHelper.stop();
			}
			outputHelper = new OpenSLESOutputHelper();
			outputHelper.start(sourceId);
		}
		
	}

	public void setAudioModeIfHeadsetPlugin() {
		Log.d(TAG, "setAudioModeIfHeadsetPlugin");

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// Communication mode is set first. With a Bluetooth headset, the SCO receiver reports the
		// speaker state later instead of this method.
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

		if (isBluetoothHeadsetConnected()) {
			setBluetoothMonoState(true);
		} else {
			// A2DP or wired output turns the speaker off; with neither, audio goes to the
			// speakerphone.
			if (audioManager.isBluetoothA2dpOn() || audioManager.isWiredHeadsetOn()) {
				audioManager.setSpeakerphoneOn(false);
			} else {
				audioManager.setSpeakerphoneOn(true);
			}
			updateHeadsetSpeaker(audioManager.isSpeakerphoneOn());
		}
	}

	/**
	 * true releases capture and playback but keeps the saved ids; false restarts both with those
	 * ids, on the path that usingNative selects.
	 */
	public void handlePhoneCall(boolean isInCall) {
		Log.d(TAG, "AudioHandler handlePhoneCall isInCall = " + isInCall);

		if (isInCall) { // release all
			handleAudioStreamReleased(sourceIdRequested);
			handleAudioStreamRemoved(sourceIdReceived);
		} else {
			handleAudioStreamRequested(sourceIdRequested);
			handleAudioStreamReceived(sourceIdReceived);
		}
	}
}
