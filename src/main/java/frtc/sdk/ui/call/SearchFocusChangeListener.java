package frtc.sdk.ui.call;

import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {
    final CallControlPanel panel;

    SearchFocusChangeListener(CallControlPanel panel2) {
        panel = panel2;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int i;
        String key = panel.searchEdit.getText().toString().trim();
        // The clear button shows only while focused with non-blank text; whitespace-only counts
        // as empty.
        if (!hasFocus || key.length() <= 0) {
            i = View.GONE;
        } else {
            i = View.VISIBLE;
        }
        panel.clearButton.setVisibility(i);
    }
}
