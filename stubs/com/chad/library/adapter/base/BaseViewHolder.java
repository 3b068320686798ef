/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, the 2.x API is not served by
 * Maven Central): the row holder, with view lookup, text setting and child-click registration.
 */
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    BaseQuickAdapter<?, ?> adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) itemView.findViewById(viewId);
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /** A click on this child view goes to the adapter's OnItemChildClickListener. */
    public BaseViewHolder addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> {
            int position = getAdapterPosition();
            if (adapter.childClickListener != null && position != RecyclerView.NO_POSITION) {
                adapter.childClickListener.onItemChildClick(adapter, v, position);
            }
        });
        return this;
    }
}
