/*
 * Turns each camera2 ImageReader image into an NV21 byte array and passes it to a FrameCallback
 * with rotation and offset 0.
 */
package frtc.sdk.internal.camera;

import android.media.Image;
import android.media.ImageReader;

/**
 * {@link ImageReader.OnImageAvailableListener} is called when an image is
 * available from {@link ImageReader}.
 */
class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

	final StandardCamera2Handler handler;
	final FrameCallback frameCallback;

	ImageAvailableListener(StandardCamera2Handler handler,
			FrameCallback frameCallback) {
		this.handler = handler;
		this.frameCallback = frameCallback;
	}

	@Override
	public void onImageAvailable(ImageReader reader) {
		// Takes only the newest image and discards older queued ones; null when none is ready.
		Image image = reader.acquireLatestImage();
		if (image == null) {
			return;
		}
		frameCallback.onFrameData(StandardCamera2Handler.YUV_420_888toNV21(image), 0, 0);
		// Closing returns the slot to the reader; images left unclosed would use up its maxImages.
		image.close();
	}
}
