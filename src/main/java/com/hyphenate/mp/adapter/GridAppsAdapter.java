/*
 * Shows one text tile per entry of the grid_apps string array, which is read once when the adapter
 * is built, and passes the tapped tile's position to an optional listener.
 */
package com.hyphenate.mp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.easemob.hxt.R;

/** The app grid under the shortcuts: one tile per name of the grid_apps array; a tap reports its position. */
public class GridAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String[] names;
    private OnItemClickListener listener;

    public GridAppsAdapter(Context context) {
        names = context.getResources().getStringArray(R.array.grid_apps);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated tile; the
        // layout's root must be a TextView for the cast in onBindViewHolder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_apps_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(names[position]);
        holder.itemView.setOnClickListener(v -> {
            // Reads the holder's current position and the listener at tap time rather than at bind
            // time, so a listener set after binding still gets taps and moved rows report where
            // they are now.
            if (listener != null) listener.onitemClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    public interface OnItemClickListener {
        void onitemClick(int position);
    }
}
