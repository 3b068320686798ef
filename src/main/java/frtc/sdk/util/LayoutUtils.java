package frtc.sdk.util;

/**
 * Cell sizes of a grid layout.
 */
public class LayoutUtils {

    /**
     * The width and height of one cell when count cells share the screen in a grid of
     * ceil(sqrt(count)) columns and as many rows as they need; null when count is not positive.
     */
    public static int[] computeCellSize(int screenWidth, int screenHeight, int count) {
        if (count <= 0) {
            return null;
        }
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + columns - 1) / columns;
        return new int[]{screenWidth / columns, screenHeight / rows};
    }
}
