/*
 * A horizontal bar that puts an edit field next to a clear button built in code. The field takes
 * all leftover width and the button its own size. The button's listener gets this bar.
 */
package frtc.sdk.ui.call;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A search field with a button that clears it.
 */
public class SearchBar2 extends LinearLayout {
    EditText searchEdit;

    public SearchBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        searchEdit = new EditText(context);
        // Width 0 with weight 1 makes the field fill whatever width the button leaves.
        addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button clearButton = new Button(context);
        clearButton.setText("×");
        clearButton.setOnClickListener(new ClearTextClickListener2(this));
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
