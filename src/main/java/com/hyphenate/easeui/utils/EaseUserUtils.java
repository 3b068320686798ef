package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.officeautomation.domain.MPUserEntity;

/** Looks up the users and groups of chats in what the app knows locally. */
public class EaseUserUtils {

    /** The user with this IM id as the app knows it (alias, else real name), or null. */
    public static EaseUser getUserInfo(String imUserId) {
        MPUserEntity entity = imUserId == null ? null : AppHelper.getInstance().getModel().getUserInfo(imUserId);
        if (entity == null) {
            return null;
        }
        EaseUser user = new EaseUser();
        user.setUsername(imUserId);
        user.setNickname(TextUtils.isEmpty(entity.getAlias()) ? entity.getRealName() : entity.getAlias());
        user.setAvatar(entity.getAvatar());
        return user;
    }

    /** The group with this IM group id as the app knows it, or null. */
    public static GroupBean getGroupInfo(String imGroupId) {
        return AppHelper.getInstance().getModel().getGroupInfo(imGroupId);
    }

    /** Shows the user's nickname, or the IM id when the user is unknown. */
    public static void setUserNick(String imUserId, TextView textView, Context context) {
        EaseUser user = getUserInfo(imUserId);
        textView.setText(user == null ? imUserId : user.getNick());
    }
}
