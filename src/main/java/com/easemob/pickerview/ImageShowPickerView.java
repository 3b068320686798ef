/*
 * Grid of image cells that rebuilds all its child views from the list on each change. Every cell
 * shows its item's image through the loader. A tap on the image reports the list and the index,
 * and a tap on the × mark removes the item and redraws the grid. A trailing + cell reports how
 * many more items fit. Nothing is drawn until show() is called, and before that setNewData and
 * addData only change the list.
 */
package com.easemob.pickerview;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of images, each with a delete mark, and an add cell after them. New items go first when
 * insertBefore is set, else last; at most maxNum items.
 */
public class ImageShowPickerView extends GridLayout {
    private final List<ImageShowPickerBean> list = new ArrayList<>();
    private ImageLoaderInterface loader;
    private ImageShowPickerListener pickerListener;
    /**
     * The default limit is 9. addData ignores items past it, while setNewData takes the list as
     * given.
     */
    private int maxNum = 9;
    private boolean insertBefore;
    /**
     * Gate for refresh, set by show().
     */
    private boolean shown;

    public ImageShowPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
    }

    public void setImageLoaderInterface(ImageLoaderInterface loader) {
        this.loader = loader;
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the view.
     */
    public void setNewData(List<? extends ImageShowPickerBean> data) {
        list.clear();
        list.addAll(data);
        refresh();
    }

    public void addData(ImageShowPickerBean bean) {
        if (list.size() < maxNum) {
            // Index 0 puts the new item first, and list.size() appends it.
            list.add(insertBefore ? 0 : list.size(), bean);
            refresh();
        }
    }

    public void setShowAnim(boolean showAnim) {
        setLayoutTransition(showAnim ? new LayoutTransition() : null);
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setInsertBefore(boolean insertBefore) {
        this.insertBefore = insertBefore;
    }

    public void setPickerListener(ImageShowPickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    public void show() {
        shown = true;
        refresh();
    }

    private void refresh() {
        if (!shown) {
            return;
        }
        removeAllViews();
        // Each cell is a quarter of the screen width with 4 columns (for example 1080 px / 4 = 270
        // px), whatever the grid's own width is.
        int side = getResources().getDisplayMetrics().widthPixels / getColumnCount();
        for (int i = 0; i < list.size(); i++) {
            // A final copy of i lets the click lambdas capture the cell's position at build time.
            // That position stays right because every change rebuilds all cells.
            final int index = i;
            FrameLayout cell = new FrameLayout(getContext());
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (loader != null) {
                loader.displayImage(getContext(), list.get(i).getImageShowPickerUrl(), image);
            }
            image.setOnClickListener(v -> {
                if (pickerListener != null) {
                    pickerListener.picOnClickListener(new ArrayList<>(list), index, index);
                }
            });
            cell.addView(image, new FrameLayout.LayoutParams(side, side));
            TextView del = new TextView(getContext());
            del.setText("×");
            del.setContentDescription("delete");
            del.setOnClickListener(v -> {
                // Removing the item and then calling refresh rebuilds the grid, so the other
                // cells' captured indexes match the shorter list. The listener gets the removed
                // item and its former position.
                ImageShowPickerBean bean = list.remove(index);
                refresh();
                if (pickerListener != null) {
                    pickerListener.delOnClickListener(index, bean, index);
                }
            });
            // The delete mark is a quarter of the cell's side and is pinned to the top-right
            // corner.
            cell.addView(del, new FrameLayout.LayoutParams(side / 4, side / 4, Gravity.END | Gravity.TOP));
            addView(cell);
        }
        TextView add = new TextView(getContext());
        add.setText("+");
        add.setContentDescription("add");
        add.setGravity(Gravity.CENTER);
        add.setOnClickListener(v -> {
            if (pickerListener != null) {
                // For example, maxNum 9 with 7 items reports 2, and 9 of 9 reports 0.
                pickerListener.addOnClickListener(maxNum - list.size());
            }
        });
        addView(add, new LayoutParams(new ViewGroup.LayoutParams(side, side)));
    }
}
