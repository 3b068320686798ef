/*
 * Draws grid lines for a RecyclerView. getItemOffsets reserves size pixels to the right of and
 * below every item, and onDraw then paints those gaps in the paint's colour beneath the items.
 */
package com.hyphenate.mp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Lines of the given width (px) and colour right of and under each cell of a grid. */
public class GridDivider extends RecyclerView.ItemDecoration {

    private final int size;
    private final Paint paint = new Paint();

    public GridDivider(Context context, int size, int color) {
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Every item gets the same right and bottom gap, including the last column and row, so the
        // outer right and bottom edges get a line too; for example, size 2 gives a 2 px strip on
        // both sides of each cell.
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // This vertical strip fills the right gap and runs size pixels below the child, so it
            // also covers the corner where this child's right and bottom gaps meet.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            // This horizontal strip spans only the child's width, because the corner is already
            // painted by the vertical strip above.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
        }
    }
}
