/*
 * Animates only the translation part of a matrix, moving it from the start matrix's offsets to the
 * end matrix's offsets and ignoring their scale and other entries. A copy of the start matrix is
 * shifted on each frame and passed to the subclass's applyMatrix.
 */
package frtc.sdk.util;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

//该类负责视频平移的动画
public abstract class MatrixTranslateAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    Matrix matrix;
    float[] delta;
    float lastValue;

    public MatrixTranslateAnimator(Matrix matrix1, Matrix matrix2) {
        this(matrix1, matrix2, 300);
    }

    public MatrixTranslateAnimator(Matrix matrix1, Matrix matrix2, long duration) {
        matrix = new Matrix();
        delta = new float[2];

        setFloatValues(0.0f, 1.0f);
        setDuration(duration);
        addUpdateListener(this);
        float[] src = new float[9];
        float[] dst = new float[9];
        matrix1.getValues(src);
        matrix2.getValues(dst);

        delta[0] = (dst[Matrix.MTRANS_X] - src[Matrix.MTRANS_X]);
        delta[1] = (dst[Matrix.MTRANS_Y] - src[Matrix.MTRANS_Y]);
        matrix.set(matrix1);
    }

    protected abstract void applyMatrix(Matrix matrix);

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float currValue = (float)valueAnimator.getAnimatedValue();

        // Only the step since the last frame is applied, and the steps add up to the full delta.
        // For a delta of 100, values of 0.25 and then 1.0 give moves of 25 and then 75.
        float xDelta = delta[0] * (currValue - lastValue);
        float yDelta = delta[1] * (currValue - lastValue);
        matrix.postTranslate(xDelta, yDelta);
        applyMatrix(matrix);
        lastValue = currValue;
    }
}
