/*
 * Lists the people in a meeting, with the owner first and then the invited users, each row showing
 * a name and an avatar. initViews reads a MeetingEntity from the "parts" extra and builds the
 * parts list from it. initListeners then creates the inner adapter from that list, so it must run
 * after initViews. Without the extra, parts stays empty and no rows are shown.
 */
package com.hyphenate.mp.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easemob.hxt.R;
import com.hyphenate.easeui.utils.AvatarUtils;
import com.hyphenate.easeui.widget.AvatarImageView;
import com.hyphenate.mp.meeting.entity.MeetingEntity;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.hyphenate.officeautomation.widget.SimpleDividerItemDecoration;
import com.hyphenate.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MeetingPartsListActivity extends BaseActivity {
    private View ivBack;
    private RecyclerView mRecyclerView;

    /**
     * Starts empty, so the screen still works when no entity arrives; initViews may replace it
     * with the entity's own list.
     */
    private List<MeetingEntity.FrtcUser> parts = new ArrayList<>();
    private PartListAdapter mAdapter;

    private MeetingEntity meetingEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frtc_parts_list);
        initViews();
        initListeners();
    }

    private void initViews() {
        ivBack = $(R.id.iv_back);
        mRecyclerView = $(R.id.recycler_view);

        Intent intent = getIntent();
        // The caller must put the entity under the key "parts", or nothing is listed.
        meetingEntity = intent.getParcelableExtra("parts");
        if (meetingEntity != null ) {
            // The getter returns the entity's own list, so inserting the owner below also changes
            // this entity's invitedUsersDetails.
            parts = meetingEntity.getInvitedUsersDetails();
            // A null list is expected when the entity was built without invited users, for example
            // by the ten-argument constructor.
            if( parts==null) {
                parts = new ArrayList<>();
            }
            // The owner id fills both userId and userName, and the owner name is the shown
            // realName; index 0 puts the owner first. The owner is not checked against the invited
            // users, so the owner can appear twice.
            parts.add(0, new MeetingEntity.FrtcUser(meetingEntity.getOwnerId(), meetingEntity.getOwnerId(), meetingEntity.getOwnerName()));
        }

    }

    private void initListeners() {
        ivBack.setOnClickListener(v -> finish());

        LinearLayoutManager layoutManagerRead = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManagerRead);
        // The adapter is built here from the parts list that initViews set.
        mAdapter = new PartListAdapter(this, parts);
        mRecyclerView.setAdapter(mAdapter);

        SimpleDividerItemDecoration simpleDividerItemDecoration =
                new SimpleDividerItemDecoration(this, ContextCompat.getDrawable(this, R.color.divider_color), DensityUtil.dip2px(this, 0.5f));
        mRecyclerView.addItemDecoration(simpleDividerItemDecoration);
        // Paging is off; every participant arrives with the entity.
        mAdapter.setEnableLoadMore(false);
    }


    /**
     * Row type 0 is the only one registered, and it matches the value FrtcUser.getItemType always
     * returns.
     */
    private class PartListAdapter extends BaseMultiItemQuickAdapter<MeetingEntity.FrtcUser, BaseViewHolder> {
        private Context context;

        public PartListAdapter(Context context, List<MeetingEntity.FrtcUser> data) {
            super(data);
            this.context = context;
            // 关键步骤，将不同的 item 布局添加到 Adapter 中
            addItemType(0, R.layout.layout_item_meeting_part);
        }

        @Override
        protected void convert(BaseViewHolder helper, MeetingEntity.FrtcUser item) {
            // 普通布局
            helper.setText(R.id.tv_nick, item.realName);
            AvatarImageView ivAvatar = helper.getView(R.id.iv_avatar);
            AvatarUtils.setAvatarContent(context, item.userId, ivAvatar);
        }
    }
}
