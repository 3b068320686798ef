/*
 * Receives legacy camera preview frames and passes them to onFrameData, together with stream,
 * size, rate and rotation settings held in public fields and setters. onFrameData does nothing
 * here, so subclasses override it to consume frames. StandardCameraHandler.startRecording fills
 * width and height with the real capture size.
 */
package frtc.sdk.internal.camera;

import android.hardware.Camera;

import frtc.sdk.view.FrameSink;

import java.nio.ByteBuffer;

/**
 * FrameCallback, it use to output video stream.
 */
public class FrameCallback implements Camera.PreviewCallback, FrameSink {
	protected String streamId; // stream id
	public int width; //image width
	public int height;//image height
	public int fps=6;
	public float scale;//image scale
	public int rotation;
	private ByteBuffer buffer;
	private int frameCount = 0;
	public int flags = 16960;
	
	private int offset = 0;
	public int mode = 1;
	
	public void setStreamId(String id) {
		this.streamId = id;
	}

	public int getHeight() {
		return height;
	}
	
	public void setFlags(int flag) {
		this.flags = flag;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Rotation is passed as 0 and offset as last set. Returning the array lets the camera
		// refill it; with setPreviewCallbackWithBuffer, frames stop arriving once every queued
		// buffer is held.
		onFrameData(data, 0, offset);
		camera.addCallbackBuffer(data);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	public String getStreamId() {
		return streamId;
	}

	public int getWidth() {
		return width;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public ByteBuffer getBuffer() {
		return buffer;
	}

	/**
	 * Transfer video data to target object.
	 */
	public void onFrameData(byte[] buffer, int rotation, int offset) {
	}
}
