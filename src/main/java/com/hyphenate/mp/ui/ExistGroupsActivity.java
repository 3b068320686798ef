/*
 * Shows a letter-indexed list of groups passed in through the launching Intent, with one header
 * row above them that leads to creating a new group. initDatas reads the "groups", "pickedUidList"
 * and "pickedOrgIdMap" extras, turns each group entity into a GroupItem in the shared groupItems
 * list, and hands that list to ExitsGroupsAdapter. Tapping the header opens CreateGroupActivity
 * with the picked ids and org map, and tapping a group row opens ChatActivity for that group's IM
 * id. Both taps finish this screen. initViews must run before initDatas, because initDatas
 * attaches the adapter and side bar to the views it looks up.
 */
package com.hyphenate.mp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.easemob.hxt.R;
import com.hyphenate.easeui.domain.MPGroupEntity;
import com.hyphenate.easeui.glide.GlideUtils;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.hyphenate.officeautomation.ui.ChatActivity;
import com.hyphenate.officeautomation.ui.CreateGroupActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo.zzletterssidebar.ZzLetterSideBar;
import me.zhouzhuo.zzletterssidebar.adapter.BaseSortRecyclerViewAdapter;
import me.zhouzhuo.zzletterssidebar.anotation.Letter;
import me.zhouzhuo.zzletterssidebar.entity.SortModel;
import me.zhouzhuo.zzletterssidebar.interf.OnLetterTouchListener;
import me.zhouzhuo.zzletterssidebar.viewholder.BaseRecyclerViewHolder;
import me.zhouzhuo.zzletterssidebar.widget.ZzRecyclerView;

public class ExistGroupsActivity extends BaseActivity {

    private static final String TAG = "ExistGroupsActivity";
    /**
     * Null when the "groups" extra is absent; groupItems then stays empty and the header count
     * shows 0.
     */
    private ArrayList<MPGroupEntity> groupEntities;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvRight;
    private ZzRecyclerView rv;
    private ZzLetterSideBar sideBar;
    private TextView tvDialog;
    /**
     * Forwarded unchanged to CreateGroupActivity, even when it is null.
     */
    private ArrayList<Integer> pickedUidList;
    /**
     * Unchecked cast of the serializable extra; the header click replaces a null value with an
     * empty HashMap before forwarding it.
     */
    private Map<Integer, Integer> pickedOrgIdMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_forward_users);
        super.setSwipeEnabled(false);
        initViews();
        // Runs after initViews, since it uses rv, sideBar and tvDialog.
        initDatas();
    }


    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("选择已有群");
        tvRight = findViewById(R.id.tv_right);
        // The right action is hidden because a tap on a row already makes the choice.
        tvRight.setVisibility(View.GONE);
        rv = findViewById(R.id.rv);
        sideBar = findViewById(R.id.sidebar);
        tvDialog = findViewById(R.id.tv_dialog);

        ivBack.setOnClickListener((v) -> finish());
    }

    private void initDatas() {
        Intent intent = getIntent();
        groupEntities = intent.getParcelableArrayListExtra("groups");
        pickedUidList = intent.getIntegerArrayListExtra("pickedUidList");
        pickedOrgIdMap = (Map<Integer, Integer>) intent.getSerializableExtra("pickedOrgIdMap");

        if (groupEntities != null) {
            // Clearing first keeps rows from doubling if this method is ever run again on the same
            // list.
            groupItems.clear();
            for (MPGroupEntity groupEntity : groupEntities) {
                GroupItem ei = new GroupItem();
                ei.groupName = groupEntity.getName();
                ei.groupId = groupEntity.getId();
                ei.imGroupId = groupEntity.getImChatGroupId();
                ei.avatar = groupEntity.getAvatar();
                groupItems.add(ei);
            }
        }

        groupAdapter = new ExitsGroupsAdapter(this, groupItems);
        groupAdapter.setRecyclerViewClickListener(new BaseSortRecyclerViewAdapter.OnRecyclerViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Click positions count header rows, so with one header position 0 is the header
                // and position 3 maps to groupItems index 2.
                if (position < groupAdapter.getHeadViewSize()) {
                    // Header row: create a new group with the picked members
                    Intent intent = new Intent(ExistGroupsActivity.this, CreateGroupActivity.class);
                    intent.putIntegerArrayListExtra("pickedUidList", pickedUidList);
                    if (pickedOrgIdMap == null) {
                        pickedOrgIdMap = new HashMap<>();
                    }
                    intent.putExtra("pickedOrgIdMap", (Serializable) pickedOrgIdMap);
                    startActivity(intent);
                } else {
                    int realPosition = position - groupAdapter.getHeadViewSize();
                    // Assumes the adapter's rows follow groupItems order once the header offset is
                    // removed.
                    GroupItem groupItem = groupItems.get(realPosition);
                    Intent intent = new Intent(ExistGroupsActivity.this, ChatActivity.class);
                    intent.putExtra("chatType", 2);
                    // The chat is keyed by the group's IM id, not its numeric groupId.
                    intent.putExtra("userId", groupItem.imGroupId);
                    startActivity(intent);
                }
                // Runs on both branches, so this screen closes after either choice.
                finish();
            }
        });
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv.setAdapter(groupAdapter);

        // Both callbacks are empty; the side bar is given rv, the adapter and tvDialog directly.
        sideBar.setLetterTouchListener(rv, groupAdapter, tvDialog, new OnLetterTouchListener() {
            @Override
            public void onLetterTouch(String letter, int position) {
            }

            @Override
            public void onActionUp() {

            }

        });
    }


    /**
     * The field initializer runs before onCreate, so initDatas can clear and fill this list
     * without a null check.
     */
    private List<GroupItem> groupItems = new ArrayList<>();
    private ExitsGroupsAdapter groupAdapter;

    class GroupItem extends SortModel {
        @Letter(isSortField = true)
        String groupName;
        int groupId;
        String imGroupId;
        String avatar;
    }


    /**
     * Binds a header row and plain group rows, taking layout ids from the overrides below.
     */
    class ExitsGroupsAdapter extends BaseSortRecyclerViewAdapter<GroupItem, BaseRecyclerViewHolder> {

        public ExitsGroupsAdapter(Context context, List<GroupItem> datas) {
            super(context, datas);
        }

        @Override
        public int getHeaderLayoutId() {
            return R.layout.em_layout_header_activity_forward;
        }

        @Override
        public int getFooterLayoutId() {
            return 0;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.em_row_item_forward;
        }

        @Override
        public BaseRecyclerViewHolder getViewHolder(View layoutView, int viewType) {
            // View type 0 gets the header holder, and every other type gets the row holder.
            if (viewType != 0) {
                return new MyViewHolder(layoutView);
            }
            return new HeaderHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                MyViewHolder itemHolder = (MyViewHolder) holder;
                // Adapter positions include the header, so it is removed before indexing mDatas.
                int realityPosition = position - getHeadViewSize();
                // Positions past the data, for example a footer slot, are left unbound.
                if (realityPosition < mDatas.size()) {
                    // Sets up the row's letter section from its data index.
                    initLetter(holder, realityPosition);
                    GroupItem item = mDatas.get(realityPosition);
                    // The checkbox in the shared row layout is hidden, because this list selects
                    // by a single tap.
                    itemHolder.cb.setVisibility(View.GONE);
                    itemHolder.tvContent.setText(item.groupName);
                    GlideUtils.loadFromRemote(ExistGroupsActivity.this.activity, item.avatar, R.drawable.ease_group_icon, itemHolder.ivAvatar);
                    // Passes the raw adapter position, which is why the activity's click handler
                    // subtracts the header size itself.
                    initClickListener(holder, position);
                }
            } else if (holder instanceof HeaderHolder) {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.headerTitle.setText("创建一个新的群");
                // The count comes from groupEntities rather than groupItems and falls back to 0
                // when the extra was missing.
                headerHolder.headerLabel.setText("和他们已有" + (groupEntities != null ? groupEntities.size() : 0) + "个群聊，可直接进入聊天");
                initClickListener(holder, position);
            }
        }
    }

    /**
     * Row holder; it looks up the checkbox, name and avatar views once per inflated row.
     */
    class MyViewHolder extends BaseRecyclerViewHolder {

        AppCompatCheckBox cb;
        TextView tvContent;
        ImageView ivAvatar;

        public MyViewHolder(View itemView) {
            super(itemView);
            cb = itemView.findViewById(R.id.cb);
            tvContent = itemView.findViewById(R.id.tv_content);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
        }
    }

    /**
     * Header holder; its ids are looked up inside the header layout, not the activity layout.
     */
    class HeaderHolder extends BaseRecyclerViewHolder {
        TextView headerTitle;
        TextView headerLabel;

        public HeaderHolder(View itemView) {
            super(itemView);
            headerTitle = itemView.findViewById(R.id.tv_title);
            headerLabel = itemView.findViewById(R.id.tv_label);
        }
    }

}
