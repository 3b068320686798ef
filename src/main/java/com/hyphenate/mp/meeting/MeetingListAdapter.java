/*
 * Binds each MeetingEntity to a single row layout, showing the owner's name, the formatted start
 * time and the meeting name. The owner's name is replaced by a stored nickname when it only
 * repeats the owner id.
 */
package com.hyphenate.mp.meeting;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easemob.hxt.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.mp.meeting.entity.MeetingEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MeetingListAdapter extends BaseMultiItemQuickAdapter<MeetingEntity, BaseViewHolder> {
    /**
     * Formats the start time as date plus hours and minutes in the device's default time zone, for
     * example 2024-01-05 09:30.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Context context;

    public MeetingListAdapter(Context context, List<MeetingEntity> data) {
        super(data);
        this.context = context;
        // 关键步骤，将不同的 item 布局添加到 Adapter 中
        addItemType(0, R.layout.layout_item_meeting);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingEntity item) {
        // 普通布局
        helper.setText(R.id.tv_nick, item.getOwnerName());
        // An owner name equal to the owner id is treated as having no real name, so a local user
        // record is looked up and its nickname shown; if no record is found, the id text stays.
        if (TextUtils.equals(item.getOwnerName(), item.getOwnerId())) {
            EaseUser easeUser = EaseUserUtils.getUserInfo(item.getOwnerId());
            if (easeUser != null) {
                helper.setText(R.id.tv_nick, easeUser.getNickname());
            }
        }

        // The start time is read as epoch milliseconds by new Date.
        helper.setText(R.id.tv_time, dateFormat.format(new Date(item.getScheduleStartTime())));
        helper.setText(R.id.tv_title, item.getMeetingName());
    }
}
