package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.utils.UserProvider;

/** Users and groups the app knows, looked up by IM id, and the name shown for them. */
public class EaseUserUtils {

    public static EaseUser getUserInfo(String imUserId) {
        return UserProvider.getInstance().getEaseUser(imUserId);
    }

    public static GroupBean getGroupInfo(String imGroupId) {
        return AppHelper.getInstance().getModel().getGroupInfo(imGroupId);
    }

    /** The alias, else the nickname, else the IM id. */
    public static void setUserNick(String imUserId, TextView textView) {
        EaseUser user = getUserInfo(imUserId);
        String nick = user == null ? imUserId : TextUtils.isEmpty(user.getAlias()) ? user.getNick() : user.getAlias();
        textView.setText(nick);
    }

    public static void setUserNick(String imUserId, TextView textView, Context context) {
        setUserNick(imUserId, textView);
    }
}
