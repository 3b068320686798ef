/*
 * Runs one playback thread per player. startPlay creates the thread and an AudioTrack for the
 * given sample rate. stopPlay ends the thread through a shared flag plus an interrupt. sourceId
 * must be set before startPlay, because the thread reads it on every frame.
 */
package frtc.sdk.internal.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import frtc.sdk.internal.jni.MediaDataHelper;
import frtc.sdk.log.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays one received audio source: pulls 20 ms frames of 16-bit mono PCM from MediaDataHelper on
 * its own thread and writes them to an AudioTrack.
 */
public class AudioPlayer {

	protected final String TAG = AudioPlayer.class.getSimpleName();
	private String sourceId;
	private Thread playThread = null;
	private final AtomicBoolean playing = new AtomicBoolean(false);

	public void setMediaHandle(String sourceId) {
		this.sourceId = sourceId;
	}

	public synchronized void startPlay(final int sampleRate) {
		// A call while the thread is alive is ignored, even if it asks for a different sample
		// rate.
		if ((playThread != null) && playThread.isAlive()) {
			return;
		}
		Log.d(TAG, "startPlay sourceId = " + sourceId + ", sampleRate = " + sampleRate);
		playing.set(true);
		playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				// 20 ms of 16-bit mono samples
				int frameSize = (sampleRate / 1000) * 2 * 20;
				int minBufSize = AudioTrack.getMinBufferSize(sampleRate,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
				AudioTrack track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
						Math.max(minBufSize, frameSize * 2), AudioTrack.MODE_STREAM);
				byte[] frame = new byte[frameSize];
				track.play();
				while (playing.get() && !Thread.currentThread().isInterrupted()) {
					if (MediaDataHelper.getAudioData(sourceId, frame, frameSize, sampleRate, 1)) {
						track.write(frame, 0, frameSize);
					} else {
						try {
							// With no data ready, the thread sleeps 10 ms instead of spinning on
							// getAudioData.
							Thread.sleep(10);
						} catch (InterruptedException ie) {
							// The interrupt from stopPlay lands here while sleeping, and catching
							// the exception clears the flag, so the loop must break explicitly.
							break;
						}
					}
				}
				track.stop();
				track.release();
				Log.d(TAG, "Playing Thread Exit");
			}
		});
		playThread.start();
	}

	public synchronized void stopPlay() {
		playing.set(false);
		if (playThread != null) {
			playThread.interrupt();
		}
		// Does not wait for the thread to exit; because the reference is cleared, a following
		// startPlay starts a new thread.
		playThread = null;
	}
}
