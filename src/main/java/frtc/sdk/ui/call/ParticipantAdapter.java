/*
 * Adapter that draws each ParticipantRow as a list row with its display name, a role label, audio
 * and video state icons and a pin icon, reusing recycled views through a cached view holder. Every
 * bind resets all of those views and attaches a fresh ParticipantClickListener for that position.
 * That listener reads the row back through getItem and forwards it with its index to
 * itemActionListener.
 */
package frtc.sdk.ui.call;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import frtc.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for call participants; hostMode adds the host label to the role text of the row
 * whose isMe() is true.
 */
public class ParticipantAdapter extends ArrayAdapter<ParticipantRow> {

    private Context context;
    /**
     * Replaced in the constructor by the caller's list itself, so getCount, getItem and getView
     * see later changes to that list once the adapter is notified.
     */
    private List<ParticipantRow> participants = new ArrayList<>();
    private LayoutInflater inflater;
    private boolean hostMode = false;
    private String searchKeyword = "";

    /**
     * Package-private so ParticipantClickListener can read it at click time; null means row clicks
     * do nothing.
     */
    OnItemActionListener itemActionListener;

    public ParticipantAdapter(final Context context, int ResourceID, List<ParticipantRow> datas, final boolean hostMode) {
        super(context, ResourceID, datas);
        this.context = context;
        this.participants = datas;
        this.hostMode = hostMode;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Sized from the participants field, which getItem and getView also index, so all three
        // stay consistent.
        return participants.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParticipantViewHolder viewHolder;
        // A new row inflates the layout and caches its child views in a holder stored as the view
        // tag; recycled rows fetch that holder instead of calling findViewById again.
        if (convertView == null) {
            // attachToRoot is false because the list adds the returned view itself; parent is
            // still passed so layout params are resolved against it.
            convertView = inflater.inflate(R.layout.call_participants_listview_item, parent, false);
            viewHolder = new ParticipantViewHolder();
            viewHolder.participantName = (TextView) convertView
                    .findViewById(R.id.participant_name);
            viewHolder.roleView = (TextView) convertView.findViewById(R.id.role);
            viewHolder.pinStatusView =(ImageView) convertView
                    .findViewById(R.id.pin_status);
            viewHolder.audioStatusView =(ImageView) convertView
                    .findViewById(R.id.audio_status);
            viewHolder.videoStatusView =(ImageView) convertView
                    .findViewById(R.id.video_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ParticipantViewHolder) convertView.getTag();

        }
        //显示姓名
        viewHolder.participantName.setText(participants.get(position).getDisplayName());
        //显示角色
        if(participants.get(position).isMe()){
            // Role text for the isMe() row always has the me label, then host when hostMode,
            // then lecturer when isLecturer(), joined by 、 inside parentheses.
            String tag = "(" + context.getString(R.string.call_participants_me);
            if(hostMode) {
                tag += "、" + context.getString(R.string.call_participants_host);
            }
            if(participants.get(position).isLecturer())
                tag += "、" + context.getString(R.string.call_participants_lecturer);
            tag += ")";
            viewHolder.roleView.setText(tag);
        }else if(participants.get(position).isLecturer()){
            // A participant who is not this user but is a lecturer gets only the lecturer label in
            // parentheses.
            String tag = "(" + context.getString(R.string.call_participants_lecturer) + ")";
            viewHolder.roleView.setText(tag);
        }else{
            // Empty text clears a label left on a recycled row by an earlier participant.
            viewHolder.roleView.setText("");
        }
        //显示语音、视频状态
        if(participants.get(position).getAudioMuted().equals("true"))
            viewHolder.audioStatusView.setImageResource(R.drawable.call_icon_participant_audio_off);
        else
            viewHolder.audioStatusView.setImageResource(R.drawable.call_icon_participant_audio_on);
        // getAudioMuted() equal to "true" picks the audio-off icon and getVideoMuted() equal to "true" the
        // video-off icon; both values must be non-null.
        if(participants.get(position).getVideoMuted().equals("true"))
            viewHolder.videoStatusView.setImageResource(R.drawable.call_icon_participant_video_off);
        else
            viewHolder.videoStatusView.setImageResource(R.drawable.call_icon_participant_video_on);

        // Pin icon is visible only when isPinned() is true; GONE otherwise, which also resets
        // recycled rows.
        if(participants.get(position).isPinned()){
            viewHolder.pinStatusView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.pinStatusView.setVisibility(View.GONE);
        }

        // A new listener per bind replaces the one from the row's previous position, so a click on
        // a recycled view reports the position it now shows.
        convertView.setOnClickListener(new ParticipantClickListener(this, position));

        return convertView;
    }

    public void setSearchKeyword(final String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    /**
     * Receives the tapped row and its position from ParticipantClickListener.
     */
    public interface OnItemActionListener {
        void onItemAction(final ParticipantRow row, final int index);
    }

    @Override
    public ParticipantRow getItem(int position) {
        return participants.get(position);
    }

    public void setItemActionListener(final OnItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    @Override
    public long getItemId(int id) {
        // Returns the position itself as the id.
        return id;
    }

    /**
     * Holds the five child views of one row so rebinding skips view lookups.
     */
    private class ParticipantViewHolder {
        public TextView participantName;
        public TextView roleView;
        public ImageView pinStatusView;
        public ImageView audioStatusView;
        public ImageView videoStatusView;
    }
}
