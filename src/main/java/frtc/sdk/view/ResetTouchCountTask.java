/*
 * Posted one second after each touch-down on a cell; it zeroes the cell's touch counter, closing
 * the double-tap window.
 */
package frtc.sdk.view;

class ResetTouchCountTask implements Runnable
{
    private final BaseCellAdapter cell;

    ResetTouchCountTask(BaseCellAdapter cell)
    {
        this.cell = cell;
    }

    @Override
    public void run()
    {
        cell.touchCount.set(0);
    }
}
