package frtc.sdk.view.support;

/**
 * One cell of a layout read from the layout file: its index and its size, left and top as
 * fractions of the screen.
 */
public class FileBaseLayout {
    private int index;
    private double sizeRatio;
    private double leftRatio;
    private double topRatio;

    public int getIndex() {
        return index;
    }

    public double getSizeRatio() {
        return sizeRatio;
    }

    public double getLeftRatio() {
        return leftRatio;
    }

    public double getTopRatio() {
        return topRatio;
    }
}
