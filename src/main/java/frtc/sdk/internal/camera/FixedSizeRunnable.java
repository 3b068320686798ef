/*
 * Applies the handler's previewWidth and previewHeight to its SurfaceHolder as a fixed surface
 * size when run.
 */
package frtc.sdk.internal.camera;

class FixedSizeRunnable implements Runnable {

	final StandardCamera2Handler handler;

	FixedSizeRunnable(StandardCamera2Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.holder.setFixedSize(handler.previewWidth,
				handler.previewHeight);
	}
}
