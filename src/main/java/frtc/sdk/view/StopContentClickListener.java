/*
 * Forwards a click to the ContentCellAdapter it was built with, logging it under the content cell
 * tag and passing the clicked view to setContentView.
 */
package frtc.sdk.view;

import android.view.View;

import frtc.sdk.log.Log;

class StopContentClickListener implements View.OnClickListener
{
    private final ContentCellAdapter pipCell;

    StopContentClickListener(ContentCellAdapter pipCell)
    {
        this.pipCell = pipCell;
    }
    
    @Override
    public void onClick(View view)
    {
        Log.d("SvcContentCellAdapter", "onClick stopContentBtn");
        pipCell.setContentView(view);
    }
}
