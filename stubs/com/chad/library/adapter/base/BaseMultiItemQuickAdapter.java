/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by Maven Central): an adapter whose
 * items name their row kind, each kind with its own layout. Only the members the app calls.
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int layoutOf(int viewType) {
        return layouts.get(viewType, super.layoutOf(viewType));
    }

    @Override
    public int getItemViewType(int position) {
        return mData.isEmpty() ? super.getItemViewType(position) : mData.get(position).getItemType();
    }
}
