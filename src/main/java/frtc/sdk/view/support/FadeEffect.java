package frtc.sdk.view.support;

/**
 * The alpha of a watermark that fades out and in again, one step per frame drawn.
 */
public class FadeEffect {
    private static final int MIN = 64;
    private static final int MAX = 255;
    private static final int STEP = 16;

    private int alpha = MAX;
    private int step = -STEP;

    public int nextAlpha() {
        int current = alpha;
        alpha += step;
        if (alpha <= MIN || alpha >= MAX) {
            alpha = Math.max(MIN, Math.min(MAX, alpha));
            step = -step;
        }
        return current;
    }
}
