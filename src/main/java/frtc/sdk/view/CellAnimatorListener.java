/*
 * Runs when the shrink animation started by moveToPip or setPIPView ends. For a VideoCellProxy
 * cell it rescales the text using the cell's target, pip and last positions.
 */
package frtc.sdk.view;

import android.animation.Animator;

class CellAnimatorListener implements Animator.AnimatorListener
{
    private final BaseCellAdapter cell;

    CellAnimatorListener(BaseCellAdapter cell)
    {
        this.cell = cell;
    }
    
    @Override
    public void onAnimationStart(Animator animation)
    {
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {  
        if (cell.view instanceof VideoCellProxy)
        {
            ((VideoCellProxy)cell.view).updateTextScale(cell.targetX, cell.pipPosition, cell.lastPosition);
            // Saving the pip width as the last position makes the next rescale compare against
            // this one.
            cell.lastPosition = cell.pipPosition;
        }
      
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
    }
    
}
