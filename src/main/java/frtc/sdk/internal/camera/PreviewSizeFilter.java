/*
 * Accepts a camera preview size only when its aspect ratio exactly equals the target point's ratio
 * and its pixel area is no larger than the target's.
 */
package frtc.sdk.internal.camera;

import android.graphics.Point;
import android.hardware.Camera;

import com.google.common.base.Predicate;

class PreviewSizeFilter implements Predicate<Camera.Size> {
    final StandardCameraHandler handler;
    final Point point;

    PreviewSizeFilter(StandardCameraHandler handler, Point point) {
        this.handler = handler;
        this.point = point;
    }

    @Override
    public boolean apply(Camera.Size size) {
        int w1 = point.x;
        int h1 = point.y;
        int w2 = size.width;
        int h2 = size.height;

        // Ratios are compared as floats with exact equality, so a size passes only when its ratio
        // rounds to the same float as the target's.
        if ((float) w1 / (float) h1 != (float) w2 / (float) h2) {
            return false;
        } else {
            // Example: a 1920x1080 target accepts 1280x720 (921600 ≤ 2073600) but rejects
            // 3840x2160.
            return w2 * h2 <= w1 * h1;
        }
    }
}
