package com.hyphenate.easeui.utils;

import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.officeautomation.domain.MPUserEntity;

/** Looks up the users of chats in what the app knows locally. */
public class EaseUserUtils {

    /** The user with this IM id as the app knows it (alias, else real name), or null. */
    public static EaseUser getUserInfo(String imUserId) {
        MPUserEntity entity = imUserId == null ? null : AppHelper.getInstance().getModel().getUserInfo(imUserId);
        return entity == null ? null : AppHelper.getInstance().getModel().toEaseUser(entity);
    }
}
