/*
 * Builds a single-line search field in code and sends its text to one listener. The text is always
 * sent when the keyboard's search action fires, and after each edit only while init has set
 * searchWhileTyping. Both paths go through report, which does nothing until a listener is set.
 */
package com.hyphenate.officeautomation.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.officeautomation.listener.MyTextWatcher;

/** A search field: reports its text on the keyboard's search key, and on every change if asked to. */
public class SearchBar extends LinearLayout {

    public interface OnSearchBarListener {
        void onSearchContent(String content);
    }

    private final EditText editText;
    private OnSearchBarListener listener;
    private boolean searchWhileTyping;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setHint("搜索");
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the search action; any other action returns false and is
            // left to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                report();
                return true;
            }
            return false;
        });
        editText.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The flag is read on each change, so init can switch typing reports on or off at
                // any time; it starts false.
                if (searchWhileTyping) {
                    report();
                }
            }
        });
    }

    /** true: the text is reported on every change, not only on the search key. */
    public void init(boolean searchWhileTyping) {
        this.searchWhileTyping = searchWhileTyping;
    }

    public void setOnSearchBarListener(OnSearchBarListener listener) {
        this.listener = listener;
    }

    private void report() {
        if (listener != null) {
            listener.onSearchContent(editText.getText().toString());
        }
    }
}
