/*
 * Shows a clear icon as the end compound drawable only while the text is non-empty, kept up to
 * date by a text watcher. A touch released over the icon's width at the right edge empties the
 * text.
 */
package com.hyphenate.mp.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/** A text field with a clear mark at its end while it holds text; tapping the mark empties it. */
public class ClearEditText extends AppCompatEditText {

    private final Drawable clear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // Drawables passed to setCompoundDrawables need bounds set, or they draw with zero size.
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Slot 2 is the right drawable; null while empty hides it, and onTouchEvent checks
                // that slot.
                setCompoundDrawables(null, null, s.length() > 0 ? clear : null, null);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release counts, and the hit area is the icon's width left of the right padding:
        // with width 400, padding 20 and icon 48, any x above 332 clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
            setText("");
            // Returning true consumes the tap, so the base class's touch handling is skipped for
            // it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
