/*
 * Forwards each frame to native code through MediaDataHelper, with its stream id, size, offset and
 * rotation.
 */
package frtc.sdk.internal.camera;

import frtc.sdk.internal.jni.MediaDataHelper;

public class VideoDataCallback extends FrameCallback {
	public  VideoDataCallback(String streamId) {
		super();
		this.streamId = streamId;
	}

	/**
	 * Transfer video data to native
	 */
	@Override
	public void onFrameData(byte[] buffer, int rotation, int offset) {
		if (buffer != null) {
		    // A null frame is dropped. An offset of zero or more is passed through, and a negative
		    // offset is sent as 0.
		    if (offset > 0 || offset == 0) {
		        MediaDataHelper.putVideoData(streamId, buffer, buffer.length, width, height, offset, rotation);
            }else{
                MediaDataHelper.putVideoData(streamId, buffer, buffer.length, width, height, 0, rotation);
            }
		}

	}
}
