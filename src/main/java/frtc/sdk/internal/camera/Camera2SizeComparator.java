/*
 * Orders camera2 sizes by pixel area, smallest first, and breaks ties by width, so a sorted list
 * ends with the largest size; e.g. 1280x720 (921600) comes before 1920x1080 (2073600).
 */
package frtc.sdk.internal.camera;

import android.util.Size;

import java.util.Comparator;

class Camera2SizeComparator implements Comparator<Size> {

	final StandardCamera2Handler handler;

	Camera2SizeComparator(StandardCamera2Handler handler) {
		this.handler = handler;
	}

	@Override
	public int compare(Size size1, Size size2) {
		final int area1 = area(size1);
		final int area2 = area(size2);

		/**
		 * Order by area and if they are the same size, by width.
		 */
		final int result = area1 - area2;
		return result != 0 ? result : size1.getWidth() - size2.getWidth();
	}

	private int area(final Size size) {
		return size.getHeight() * size.getWidth();
	}

}
