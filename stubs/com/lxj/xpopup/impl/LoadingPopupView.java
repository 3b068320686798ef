/*
 * Stand-in for the XPopup library's loading popup: a spinner and a text.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

public class LoadingPopupView extends BasePopupView {

    public LoadingPopupView(Context context, CharSequence title) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(title);
        box.addView(text);
        addView(box);
    }
}
