/*
 * Adapter listing pending UnmuteRequest entries by display name, each row with an agree button. A
 * click on that button goes through UnmuteRequestClickListener, which checks the position against
 * the current list and calls agreeListener.onAgree with the index and request. setRequests swaps
 * the list that getCount, getItem and getView read, and refresh() then redraws.
 */
package frtc.sdk.ui.call;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import frtc.sdk.R;
import frtc.sdk.internal.jni.support.UnmuteRequest;

import java.util.ArrayList;
import java.util.List;

public class UnmuteRequestAdapter extends ArrayAdapter<UnmuteRequest> {

    private Context context;
    /**
     * Package-private so UnmuteRequestClickListener can bounds-check and read it at click time.
     */
    List<UnmuteRequest> requests = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Null means agree clicks are ignored.
     */
    OnAgreeListener agreeListener;

    public UnmuteRequestAdapter(final Context context, int ResourceID, List<UnmuteRequest> datas) {
        super(context, ResourceID, datas);
        this.context = context;
        this.requests = datas;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return requests.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnmuteRequestViewHolder viewHolder;
        // Inflates and caches child views once per new row; recycled rows reuse the holder stored
        // in the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.unmute_request_listview_item, parent, false);
            viewHolder = new UnmuteRequestViewHolder();
            viewHolder.participantName = (TextView) convertView
                    .findViewById(R.id.participant_name);
            viewHolder.permissionView = (TextView) convertView.findViewById(R.id.permission);
            viewHolder.agreeButton = (Button) convertView.findViewById(R.id.agree_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UnmuteRequestViewHolder) convertView.getTag();

        }
        //显示姓名
        viewHolder.participantName.setText(requests.get(position).getDisplayName());

        viewHolder.agreeButton.setTag(position);
        // The listener captures this bind's position, replacing any listener from the row's
        // earlier use.
        viewHolder.agreeButton.setOnClickListener(new UnmuteRequestClickListener(this, position));
        return convertView;
    }

    public interface OnAgreeListener {
        void onAgree(final int index, final UnmuteRequest request);
    }

    public void setAgreeListener(final OnAgreeListener listener) {
        this.agreeListener = listener;
    }

    /**
     * Shows the given requests from now on.
     */
    public void setRequests(List<UnmuteRequest> requests) {
        // Only swaps the reference; call refresh() afterwards, since the display does not change
        // until notifyDataSetChanged runs.
        this.requests = requests;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public UnmuteRequest getItem(int position) {
        return requests.get(position);
    }

    @Override
    public long getItemId(int id) {
        // Position doubles as the id.
        return id;
    }

    private class UnmuteRequestViewHolder {
        public TextView participantName;
        public TextView permissionView;
        public Button agreeButton;
    }
}
