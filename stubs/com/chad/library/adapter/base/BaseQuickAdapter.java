/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (served on JitPack only): a RecyclerView adapter
 * over a list, with one header view, an empty view, item and child clicks and a load-more footer
 * that asks for the next page when it comes into view.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int HEADER_VIEW = 0x10000111;
    private static final int LOADING_VIEW = 0x10000222;
    private static final int EMPTY_VIEW = 0x10000555;
    private enum LoadState { IDLE, LOADING, FAIL, END }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    private final int layoutResId;
    protected List<T> mData;
    private int emptyLayoutResId;
    OnItemChildClickListener childClickListener;
    private FrameLayout header;
    private OnItemClickListener onItemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnable;
    private LoadState loadState = LoadState.IDLE;
    private boolean endGone;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /** The item at a data position (headers not counted), or null. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> newData) {
        mData = newData == null ? new ArrayList<>() : newData;
        loadState = LoadState.IDLE;
        notifyDataSetChanged();
    }

    public void replaceData(Collection<? extends T> items) {
        if (items != mData) {
            List<T> copy = new ArrayList<>(items);
            mData.clear();
            mData.addAll(copy);
        }
        notifyDataSetChanged();
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    /** Needs bindToRecyclerView first: shown in that list while there are no items. */
    public void setEmptyView(int layoutResId) {
        if (recyclerView == null) {
            throw new IllegalStateException("bindToRecyclerView first");
        }
        emptyLayoutResId = layoutResId;
        notifyDataSetChanged();
    }

    private boolean showsEmptyView() {
        return mData.isEmpty() && emptyLayoutResId != 0;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * This stub keeps one header, so each call replaces the previous header view, whereas the
     * library's addHeaderView appends another view to its header layout.
     */
    public void addHeaderView(View view) {
        setHeaderView(view);
    }

    public void setHeaderView(View view) {
        if (header == null) {
            header = new FrameLayout(view.getContext());
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        header.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        header.addView(view);
        notifyDataSetChanged();
    }

    private int headerCount() {
        return header == null ? 0 : 1;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadMoreEnable = true;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        if (enable != loadMoreEnable) {
            loadMoreEnable = enable;
            if (enable) {
                loadState = LoadState.IDLE;
            }
            notifyDataSetChanged();
        }
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void loadMoreComplete() {
        loadState = LoadState.IDLE;
        notifyDataSetChanged();
    }

    /** No more pages; gone hides the footer instead of showing its end text. */
    public void loadMoreEnd(boolean gone) {
        loadState = LoadState.END;
        endGone = gone;
        notifyDataSetChanged();
    }

    public void loadMoreFail() {
        loadState = LoadState.FAIL;
        notifyDataSetChanged();
    }

    private int footerCount() {
        if (loadMoreListener == null || !loadMoreEnable || mData.isEmpty()) return 0;
        return loadState == LoadState.END && endGone ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + (showsEmptyView() ? 1 : mData.size()) + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) return HEADER_VIEW;
        if (showsEmptyView()) return EMPTY_VIEW;
        int p = position - headerCount();
        return p < mData.size() ? getDefItemViewType(p) : LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return viewType == EMPTY_VIEW ? emptyLayoutResId : layoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER_VIEW) {
            return (K) new BaseViewHolder(header);
        }
        // The footer here is a plain TextView with fixed text for each load state, whereas the
        // library inflates its LoadMoreView layout, which setLoadMoreView can replace.
        if (viewType == LOADING_VIEW) {
            TextView footer = new TextView(mContext);
            footer.setPadding(0, 24, 0, 24);
            footer.setGravity(android.view.Gravity.CENTER);
            footer.setOnClickListener(v -> {
                if (loadState == LoadState.FAIL) {
                    loadState = LoadState.IDLE;
                    notifyDataSetChanged();
                }
            });
            return (K) new BaseViewHolder(footer);
        }
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(v -> {
            int position = holder.getLayoutPosition() - headerCount();
            if (onItemClickListener != null && position >= 0) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == EMPTY_VIEW) return;
        if (type == LOADING_VIEW) {
            ((TextView) holder.itemView).setText(loadState == LoadState.FAIL ? "加载失败，点击重试"
                    : loadState == LoadState.END ? "没有更多了" : "加载中...");
            if (loadState == LoadState.IDLE) {
                loadState = LoadState.LOADING;
                recyclerView.post(() -> loadMoreListener.onLoadMoreRequested());
            }
            return;
        }
        convert(holder, mData.get(position - headerCount()));
    }
}
