/*
 * Stand-in for the ZZLettersSideBar library (me.zhouzhuo.zzletterssidebar, not served by Maven
 * Central): an adapter with an optional header and footer row that sorts
 * its items in place by the pinyin of their @Letter(isSortField = true) field, "#" last.
 */
package me.zhouzhuo.zzletterssidebar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.zhouzhuo.zzletterssidebar.anotation.Letter;
import me.zhouzhuo.zzletterssidebar.entity.SortModel;
import me.zhouzhuo.zzletterssidebar.utils.CharacterParser;
import me.zhouzhuo.zzletterssidebar.viewholder.BaseRecyclerViewHolder;

public abstract class BaseSortRecyclerViewAdapter<T extends SortModel, VH extends BaseRecyclerViewHolder>
        extends RecyclerView.Adapter<VH> {

    public interface OnRecyclerViewClickListener {
        void onClick(View v, int position);
    }

    protected final Context mContext;
    protected final List<T> mDatas;
    private OnRecyclerViewClickListener clickListener;

    public BaseSortRecyclerViewAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
        for (T item : datas) {
            String name = sortText(item);
            String first = name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase(Locale.ROOT);
            item.sortLetters = first.matches("[A-Z]") ? first : "#";
        }
        Collections.sort(datas, (a, b) -> a.sortLetters.equals(b.sortLetters) ? sortText(a).compareTo(sortText(b))
                : a.sortLetters.equals("#") ? 1 : b.sortLetters.equals("#") ? -1 : a.sortLetters.compareTo(b.sortLetters));
    }

    private static String sortText(SortModel item) {
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Letter letter = f.getAnnotation(Letter.class);
                if (letter != null && letter.isSortField()) {
                    try {
                        f.setAccessible(true);
                        Object value = f.get(item);
                        return CharacterParser.getInstance().getSelling(value == null ? "" : value.toString());
                    } catch (IllegalAccessException e) {
                        return "";
                    }
                }
            }
        }
        return "";
    }

    public abstract int getHeaderLayoutId();

    public abstract int getFooterLayoutId();

    public abstract int getItemLayoutId();

    public abstract VH getViewHolder(View layoutView, int viewType);

    public int getHeadViewSize() {
        return getHeaderLayoutId() == 0 ? 0 : 1;
    }

    private int getFootViewSize() {
        return getFooterLayoutId() == 0 ? 0 : 1;
    }

    /** 0 header, 2 footer, 1 item. */
    @Override
    public int getItemViewType(int position) {
        if (position < getHeadViewSize()) {
            return 0;
        }
        return position >= getHeadViewSize() + mDatas.size() ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        return getHeadViewSize() + mDatas.size() + getFootViewSize();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? getHeaderLayoutId() : viewType == 2 ? getFooterLayoutId() : getItemLayoutId();
        return getViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false), viewType);
    }

    /** The first adapter position of an item with this letter, or -1. */
    public int getPositionForSection(String letter) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).sortLetters.equals(letter)) {
                return i + getHeadViewSize();
            }
        }
        return -1;
    }

    /** Shows the letter above the item at this data index when it starts a new letter. */
    protected void initLetter(VH holder, int dataIndex) {
        if (holder.getLetterView() == null) {
            return;
        }
        String letter = mDatas.get(dataIndex).sortLetters;
        boolean first = dataIndex == 0 || !mDatas.get(dataIndex - 1).sortLetters.equals(letter);
        holder.getLetterView().setVisibility(first ? View.VISIBLE : View.GONE);
        holder.getLetterView().setText(letter);
    }

    protected void initClickListener(VH holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v, position);
            }
        });
    }

    public void setRecyclerViewClickListener(OnRecyclerViewClickListener listener) {
        clickListener = listener;
    }
}
