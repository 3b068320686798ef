/*
 * Row click listener that looks up the ParticipantRow at its stored position when clicked and
 * passes it, with the position, to the adapter's itemActionListener if one is set.
 */
package frtc.sdk.ui.call;

import android.view.View;

class ParticipantClickListener implements View.OnClickListener {

    final int position;
    final ParticipantAdapter adapter;

    ParticipantClickListener(final ParticipantAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final ParticipantRow row = adapter.getItem(position);
        if (null != adapter.itemActionListener) {
            adapter.itemActionListener.onItemAction(row, position);
        }
    }
}
