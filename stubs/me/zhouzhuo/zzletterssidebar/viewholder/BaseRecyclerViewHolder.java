/*
 * Stand-in for the ZZLettersSideBar library (me.zhouzhuo.zzletterssidebar, not served by Maven
 * Central): the holder of a row; a row layout may have a TextView with the
 * id tv_letter for its index letter.
 */
package me.zhouzhuo.zzletterssidebar.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    final TextView tvLetter;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        int id = itemView.getResources().getIdentifier("tv_letter", "id", itemView.getContext().getPackageName());
        tvLetter = id == 0 ? null : itemView.findViewById(id);
    }

    public TextView getLetterView() {
        return tvLetter;
    }
}
