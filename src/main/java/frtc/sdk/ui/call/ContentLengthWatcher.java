/*
 * Shows a short toast after each edit of the overlay dialog's content field when its trimmed text
 * is empty or longer than 1024 characters; the other two TextWatcher callbacks do nothing.
 */
package frtc.sdk.ui.call;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.toast.ToastHelper;

class ContentLengthWatcher implements TextWatcher {
    final CallOverlayDialog owner;

    ContentLengthWatcher(CallOverlayDialog dialog) {
        this.owner=dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the dialog's field rather than the Editable, and trimming makes a whitespace-only
        // entry count as empty.
        String content = owner.contentInput.getText().toString().trim();
        if(content.isEmpty()) {
            ToastHelper.show(owner.mContext, owner.mContext.getString(R.string.call_overlay_content_empty_notice), Toast.LENGTH_SHORT);
        }
        if(content.length() > 1024) {
            ToastHelper.show(owner.mContext, owner.mContext.getString(R.string.call_overlay_content_length_notice), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
