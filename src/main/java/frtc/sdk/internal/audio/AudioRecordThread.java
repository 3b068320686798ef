/*
 * Body of the capture thread. It waits for the recorder to initialize, then forwards frames until
 * the owner's capturing flag clears, and finally stops and releases the recorder and clears the
 * owner's reference to it.
 */
package frtc.sdk.internal.audio;

import android.media.AudioRecord;

import frtc.sdk.log.Log;

class AudioRecordThread implements Runnable {
	final AudioCapture capture;
	final byte[] data;

	AudioRecordThread(AudioCapture capture, byte[] data) {
		this.capture = capture;
		this.data = data;
	}

	@Override
	public void run() {

		Log.d(capture.TAG, "Recording Thread Enter");
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		// Sleep some time until recorder start.
		int count = 3000;
		// Polls every 50 ms for at most 3000 ms, which is 60 polls; clearing capturing also ends
		// the wait.
		while (capture.capturing.get()
				&& (capture.recorder.getState() != AudioRecord.STATE_INITIALIZED)
				&& count > 0) {
			count -= 50;
			try {
				Thread.sleep(50);
			} catch (InterruptedException ie) {
			}
		}

		// On timeout, or when the recorder never initialized, the thread releases it and exits
		// without sending anything.
		if (count <= 0 || capture.recorder.getState() != AudioRecord.STATE_INITIALIZED) {
			capture.recorder.release();
			capture.recorder = null;
			Log.e(capture.TAG, "Recording Thread Exit. Recorder start Error, force exit.");
			return;
		}

		if (capture.capturing.get()) {
			capture.recorder.startRecording();
		}

		Log.d(capture.TAG, "Recording started");
		while (capture.capturing.get()) {
			if (capture.isMuted()) {
				// send the silent buffer while muted
				capture.sendAudioData(data);
				try {
					// Sleeping 20 ms paces the silent frames at about the rate of real 20 ms
					// frames.
					Thread.sleep(20);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			} else {
				int length = capture.recorder.read(capture.buffer, 0,
						capture.bufferSize);
				// A zero or negative read, which is an error code, is retried after 10 ms instead
				// of sending the previous buffer contents.
				if (length <= 0) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
					continue;
				}
				capture.sendAudioData(capture.buffer);
			}

		}
		capture.recorder.stop();
		capture.recorder.release();
		capture.recorder = null;
		Log.d(capture.TAG, "Recording Thread Exit");
	}
}
