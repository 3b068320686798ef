/*
 * Starts screen capture: creates a virtual display from the controller's media projection at its
 * capture size and density, renders it into a surface from a new ImageReader, and stores the
 * display on the controller.
 */
package frtc.sdk.view;

class VirtualDisplayTask implements Runnable {

    final VideoFrameSender surfaceProvider;
    final LocalContentController owner;

    VirtualDisplayTask(LocalContentController owner2, VideoFrameSender surfaceProvider2) {
        this.owner = owner2;
        surfaceProvider = surfaceProvider2;
    }

    @Override
    public void run() {
        // The ImageReader is created with the same capture width and height as the display, so
        // frames match the reader's buffer size.
        owner.virtualDisplay = owner.mediaProjection.createVirtualDisplay("ScreenCapture", owner.captureWidth, owner.captureHeight, owner.densityDpi, 1, surfaceProvider.generateImageReader(owner.captureWidth, owner.captureHeight).getSurface(), null, null);
    }
}
