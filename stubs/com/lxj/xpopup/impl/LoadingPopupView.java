/* Stand-in for the XPopup library's loading popup: a spinner and a title. */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Builds the spinner and title in code, whereas XPopup inflates a layout resource.
 */
public class LoadingPopupView extends BasePopupView {
    private final TextView title;

    public LoadingPopupView(Context context, CharSequence text) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.addView(new ProgressBar(context));
        title = new TextView(context);
        box.addView(title);
        addView(box);
        setTitle(text);
    }

    public LoadingPopupView setTitle(CharSequence text) {
        title.setText(text);
        return this;
    }
}
