package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.glide.GlideUtils;
import com.hyphenate.easeui.widget.AvatarImageView;
import com.hyphenate.officeautomation.R;

/** Shows a user's avatar: the picture at its address, or the default avatar when there is none. */
public class AvatarUtils {

    /** The avatar of the IM user as the app knows him. */
    public static void setAvatarContent(Context context, String username, AvatarImageView imageView) {
        EaseUser user = EaseUserUtils.getUserInfo(username);
        setAvatarContent(context, user == null ? username : user.getNick(), user == null ? null : user.getAvatar(), imageView);
    }

    public static void setAvatarContent(Context context, String nick, String avatar, AvatarImageView imageView) {
        imageView.setContentDescription(nick);
        if (TextUtils.isEmpty(avatar)) {
            GlideUtils.load(context, null, R.drawable.ease_default_avatar, imageView);
        } else {
            GlideUtils.load(context, avatar, R.drawable.ease_default_avatar, imageView);
        }
    }

    public static void setAvatarContent(Context context, EaseUser user, AvatarImageView imageView) {
        setAvatarContent(context, user == null ? null : user.getNick(), user == null ? null : user.getAvatar(), imageView);
    }
}
