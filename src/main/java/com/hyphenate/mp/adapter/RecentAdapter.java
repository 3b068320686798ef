/*
 * Renders recent conversations, with a multi-select checkbox that can be shown or hidden for all
 * rows. convert sets the checkbox's visibility and checked state from the shared flag and the
 * RecentItem. It then fills the avatar and title by conversation kind: group chats from a cached
 * GroupBean or the SDK's group, the "admin" id as system messages, the user's own id as file
 * transfer, and anyone else from user info.
 */
package com.hyphenate.mp.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easemob.hxt.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.easeui.glide.GlideUtils;
import com.hyphenate.easeui.utils.AvatarUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.AvatarImageView;
import com.hyphenate.mp.MPClient;

import java.util.List;

public class RecentAdapter extends BaseQuickAdapter<RecentItem, BaseViewHolder> {

    /**
     * One flag for every row. setMultiCheckEnable changes it and rebinds the whole list so all
     * checkboxes appear or hide together.
     */
    private boolean isShowMultiCheckBox;

    public RecentAdapter(int layoutResId, List<RecentItem> data) {
        super(layoutResId, data);
    }

    public void setMultiCheckEnable(boolean isShowMultiCheckBox) {
        this.isShowMultiCheckBox = isShowMultiCheckBox;
        notifyDataSetChanged();
    }

    /**
     * Compares the id up to its first '/' with the logged-in IM user id, so "u1/pc" is checked as
     * "u1". An empty or null id gives false.
     */
    private boolean isCurrentUser(String conversationId) {
        boolean result = false;
        if (!TextUtils.isEmpty(conversationId)) {
            String tmpId = conversationId;
            if (conversationId.contains("/")) {
                tmpId = conversationId.split("/")[0];
            }
            if (tmpId.equals(MPClient.get().getCurrentUser().getImUserId())) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentItem item) {
        EMConversation conversation = item.conversation;
        helper.setGone(R.id.cb, isShowMultiCheckBox);
        CheckBox cb = helper.getView(R.id.cb);
        // The checked state is set on every bind so a recycled row never shows another
        // conversation's selection.
        if (cb != null) {
            cb.setChecked(item.isChecked);
        }
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            String conversationId = conversation.conversationId();
            GroupBean groupBean = EaseUserUtils.getGroupInfo(conversationId);
            if (groupBean != null) {
                String avatar = groupBean.getAvatar();
                GlideUtils.load(EaseUI.getInstance().getContext(), avatar, R.drawable.ease_group_icon, (ImageView) helper.getView(R.id.iv_avatar));
                // For group type 2 a second load with the discussion-group placeholder runs into
                // the same view, which replaces the first request.
                if (groupBean.getGroupType() == 2) {
                    GlideUtils.load(EaseUI.getInstance().getContext(), avatar, R.drawable.mp_ic_discus_group, (ImageView) helper.getView(R.id.iv_avatar));
                }
                // A cached group with no nick is titled by its conversation id.
                String title = groupBean.getNick() != null ? groupBean.getNick() : conversation.conversationId();
                helper.setText(R.id.tv_content, title);
            } else {
                // Without cached group info, the SDK's group name is used if the group is known,
                // else the id, together with the default group icon.
                EMGroup group = EMClient.getInstance().groupManager().getGroup(conversationId);
                helper.setText(R.id.tv_content, group != null ? group.getGroupName() : conversation.conversationId());
                helper.setImageResource(R.id.iv_avatar, R.drawable.ease_group_icon);
            }
        } else {
            // The "admin" check runs before the current-user check, so that id is always shown as
            // system messages.
            if ("admin".equals(conversation.conversationId())) {
                helper.setText(R.id.tv_content, R.string.system_msg);
                helper.setImageResource(R.id.iv_avatar, R.drawable.ease_default_avatar);
            } else if (isCurrentUser(conversation.conversationId())) {
                helper.setText(R.id.tv_content, R.string.file_transfer);
                // The avatar is built from the file-transfer label text, because there is no user
                // record for this row.
                AvatarUtils.setAvatarContent(mContext, mContext.getString(R.string.file_transfer), (AvatarImageView) helper.getView(R.id.iv_avatar));
            } else {
                EaseUser easeUser = EaseUserUtils.getUserInfo(conversation.conversationId());
                AvatarUtils.setAvatarContent(mContext, easeUser, (AvatarImageView) helper.getView(R.id.iv_avatar));
                EaseUserUtils.setUserNick(conversation.conversationId(), (TextView) helper.getView(R.id.tv_content));
            }
        }
    }
}
