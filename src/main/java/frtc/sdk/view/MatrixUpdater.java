/*
 * Connects a translate animation between two matrices to a video cell: each matrix the animator
 * applies is forwarded to the cell's texture.
 */
package frtc.sdk.view;

import android.graphics.Matrix;

import frtc.sdk.util.MatrixTranslateAnimator;

class MatrixUpdater extends MatrixTranslateAnimator {

    final VideoCellProxy owner;

    MatrixUpdater(VideoCellProxy videoCellProxy, Matrix matrix, Matrix matrix2) {
        super(matrix, matrix2);
        this.owner = videoCellProxy;
    }

    @Override
    protected void applyMatrix(Matrix matrix) {
        owner.updateMatrixToTexture(matrix);
    }
}
