package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.officeautomation.R;

/** A screen's title bar: a back arrow on the left and the title. */
public class EaseTitleBar extends LinearLayout {

    private final ImageView left;
    private final TextView title;

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        left = new ImageView(context);
        left.setImageResource(R.drawable.ic_back);
        left.setContentDescription("back");
        // 12 dp turned into pixels: at density 3.0 this is 36 px on every side, which enlarges the
        // icon's touch area.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        left.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(18);
        title.setSingleLine(true);
        addView(left);
        addView(title);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
