/*
 * Sizes and places a cell as a picture-in-picture window one fifth of the screen width wide, with
 * height from width divided by ratio, at x equal to four fifths of the width.
 */
package frtc.sdk.view;

class PagingLayoutTask implements Runnable {

    final CellView layout;
    final double ratio;
    final CellLayoutManager state;

    PagingLayoutTask(CellLayoutManager cellLayoutManager, CellView cellView, double ratio2) {
        this.state = cellLayoutManager;
        layout = cellView;
        ratio = ratio2;
    }

    @Override
    public void run() {
        if (state.pipMode) {
            CellView cellView = layout;
            int i = state.screenWidth;
            int i2 = i / 5;
            cellView.setPIPView(i2, (int) (((double) i2) / ratio), i * 4 / 5, 0);
            return;
        }
        CellView cellView2 = layout;
        int i3 = state.screenWidth;
        int i4 = i3 / 5;
        double d = ((double) i4) / ratio;
        // Outside pip mode the window sits its own height above the top; for example, width 1080
        // and ratio 16/9 give 216×121 at (864, -121).
        cellView2.setPIPView(i4, (int) d, i3 * 4 / 5, (int) (0.0d - d));
    }
}
