/*
 * Records 16-bit mono PCM at 48000 Hz from the voice-communication audio source and hands it to
 * MediaDataHelper in 20 ms frames under a source id. startCapture builds the AudioRecord and
 * launches an AudioRecordThread, which reads and forwards frames. stopCapture clears the shared
 * capturing flag and waits for that thread; the thread itself stops and releases the recorder.
 * While muted, the thread forwards an all-zero frame instead of reading.
 */
package frtc.sdk.internal.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import frtc.sdk.internal.jni.MediaDataHelper;
import frtc.sdk.log.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class AudioCapture {

	protected final String TAG = AudioCapture.class.getSimpleName();
	private String sourceId;

	byte[] buffer;
	private int audioSource = 1; // MediaRecorder.AudioSource.MIC
	private int sampleRate = 48000; // Audio sampling rate
	AudioRecord recorder = null;
	int bufferSize = 0;
	private Thread captureThread = null;

	AtomicBoolean capturing = new AtomicBoolean(false);
	private volatile boolean muted = false;

	public AudioCapture(String SourceId) {
		Log.d(TAG, "AudioCapture constructor sourceId: " + SourceId);
		this.sampleRate = 48000;

		this.audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;

		this.sourceId = SourceId;
	}

	public synchronized void startCapture() {
		if ((captureThread != null) && captureThread.isAlive()) {
			return; // We are already capturing. just return and keep going...
		}

		this.sampleRate = 48000;
		Log.d(TAG, "startCapture sampleRate = " + sampleRate);

		// 48 samples per ms × 2 bytes × 20 ms = 1920 bytes per frame.
		int bufsize = (this.sampleRate / 1000) * 2 * 20; // 20ms buffer
		bufferSize = bufsize;
		buffer = new byte[bufsize];
		// Never written, so it stays all zeros; this is the silent frame sent while muted.
		byte[] dummybuffer = new byte[bufsize];

		int minBufSize = AudioRecord.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

		// Makes the recorder's internal buffer larger than one frame. Example: a frame of 1920 and
		// a minimum of 1000 give 2920, while a minimum of 4000 gives 8000.
		if (bufsize > minBufSize) {
			minBufSize = bufsize + minBufSize;
		} else {
			minBufSize = minBufSize * 2;
		}

		recorder = new AudioRecord(this.audioSource, this.sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				minBufSize);

		Log.d(TAG, "startCapture, AudioRecord object created, recorder = "
				+ recorder);

		captureThread = new Thread(new AudioRecordThread(this, dummybuffer),
				"AudioSource Thread");
		// Set before the thread starts, so the thread's loops see true.
		capturing.compareAndSet(false, true);
		captureThread.start();
	}

	public synchronized void stopCapture() {
		Log.d(TAG, "Enter stopCapture");
		if (captureThread == null) {
			return;
		}

		capturing.set(false);
		try {
			captureThread.join(2000);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
		captureThread = null;
	}

	public boolean isMuted() {
		return muted;
	}

	public synchronized void setMuted(boolean muted) {
		Log.d(TAG, "Set AudioCapture Mute: " + muted);
		this.muted = muted;
	}

	protected void sendAudioData(byte[] buffer) {
		MediaDataHelper.putAudioData(sourceId, buffer, buffer.length,
				sampleRate);
	}
}
