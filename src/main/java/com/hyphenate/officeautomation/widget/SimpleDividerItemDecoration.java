/*
 * Reserves a strip of height pixels below each row and paints the divider drawable into it.
 * getItemOffsets makes the room, and onDraw fills it for each child currently laid out, between
 * the list's left and right padding. The one-argument constructor uses a one-pixel light_gray
 * colour.
 */
package com.hyphenate.officeautomation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.officeautomation.R;

/** A line of the given drawable and height (px) under each row of a list. */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int height;

    public SimpleDividerItemDecoration(Context context) {
        this(context, new ColorDrawable(ContextCompat.getColor(context, R.color.light_gray)), 1);
    }

    public SimpleDividerItemDecoration(Context context, Drawable divider, int height) {
        this.divider = divider;
        this.height = height;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only the bottom offset is set, so the first row gets no line above it and the last row
        // still gets one below.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A null drawable still leaves the gap but draws nothing in it.
        if (divider == null) return;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            int top = parent.getChildAt(i).getBottom();
            divider.setBounds(left, top, right, top + height);
            divider.draw(c);
        }
    }
}
