/*
 * Implements Destroyable for a BaseCellAdapter, which hands it to the cell view it creates.
 */
package frtc.sdk.view;

class CellDestroyListener implements Destroyable
{
    private final BaseCellAdapter cell;

    CellDestroyListener(BaseCellAdapter cell)
    {
        this.cell = cell;
    }
    
    @Override
    public void destroy()
    {
    }
}
