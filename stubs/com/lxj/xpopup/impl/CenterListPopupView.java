/* Stand-in for the XPopup library's centred list: a title and one row per item. */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * The title and rows use plain platform views without XPopup's own styling; a tap dismisses first,
 * then reports the position and item.
 */
public class CenterListPopupView extends BasePopupView {

    public CenterListPopupView(Context context, CharSequence title, String[] items, OnSelectListener listener) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        if (title != null) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            box.addView(tvTitle);
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onSelect(position, items[position]);
            }
        });
        box.addView(list);
        addView(box);
    }
}
