/*
 * Click handler that empties the searchEdit text field of the SearchBar2 it was given, whichever
 * view was tapped.
 */
package frtc.sdk.ui.call;

import android.view.View;

class ClearTextClickListener2 implements View.OnClickListener {
    final SearchBar2 editor;

    ClearTextClickListener2(SearchBar2 editor2) {
        editor = editor2;
    }

    @Override
    public void onClick(View v) {
        editor.searchEdit.setText("");
    }
}
