package frtc.sdk.ui.call;

import android.view.View;

class UnmuteRequestClickListener implements View.OnClickListener {

    final UnmuteRequestAdapter adapter;
    final int position;

    UnmuteRequestClickListener(final UnmuteRequestAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (null != adapter.agreeListener) {
            // The list may have shrunk since the row was bound, so a stale position is skipped.
            if (position < adapter.requests.size()) {
                adapter.agreeListener.onAgree(position, adapter.requests.get(position));
            }
        }
    }
}
