/*
 * Stand-in for the XPopup library's input-confirm popup: title, text, a text field (id
 * android.R.id.edit), cancel and confirm.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/**
 * Builds its widgets in code in a plain vertical LinearLayout, whereas XPopup's own input popup
 * inflates them from a layout resource.
 */
public class InputConfirmPopupView extends BasePopupView {

    public InputConfirmPopupView(Context context, CharSequence title, CharSequence content, OnInputConfirmListener listener) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        for (CharSequence text : new CharSequence[]{title, content}) {
            if (text != null) {
                TextView view = new TextView(context);
                view.setText(text);
                box.addView(view);
            }
        }
        EditText input = new EditText(context);
        input.setId(android.R.id.edit);
        box.addView(input);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button confirm = new Button(context);
        confirm.setId(android.R.id.button1);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            dismiss();
            listener.onConfirm(input.getText().toString());
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        box.addView(buttons);
        addView(box);
    }
}
