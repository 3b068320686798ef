package frtc.sdk.util;

/**
 * Cell sizes of a layout that divides the screen evenly.
 */
public class SizeUtil {

    /**
     * The width and height of a cell when the screen is divided by n in each direction; null when
     * n is not positive.
     */
    public static int[] calculateCellSize(int screenWidth, int screenHeight, int n) {
        if (n <= 0) {
            return null;
        }
        return new int[]{screenWidth / n, screenHeight / n};
    }
}
