package frtc.sdk.internal.camera;

import android.graphics.Point;
import android.util.Size;

import com.google.common.base.Predicate;

class AspectRatioFilter implements Predicate<Size> {

	final Point targetSize;
	final StandardCamera2Handler handler;

	AspectRatioFilter(StandardCamera2Handler handler, Point targetSize) {
		this.handler = handler;
		this.targetSize = targetSize;
	}

	/**
	 * Filter the size by requested resolution. Accepts sizes with the same
	 * aspect ratio as the requested size.
	 */
	@Override
	public boolean apply(Size size) {

		// Ratios are compared as exact floats. For a 1280x720 target, 640x360 passes, 1920x1080
		// fails on area and 1280x960 fails on ratio.
		final float requestedRatio = ((float) targetSize.x) / targetSize.y;
		final float realRatio = ((float) size.getWidth()) / size.getHeight();
		if (requestedRatio != realRatio) {
			return false;
		}
		// Resolution can't be larger than desired.
		final int area = size.getWidth() * size.getHeight();
		return area <= targetSize.x * targetSize.y;
	}

}
