package com.hyphenate.mp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.mp.entity.LoginUser;
import com.hyphenate.mp.utils.UserProvider;
import com.hyphenate.officeautomation.domain.MPUserEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The users and groups the app knows locally. */
public class AppModel {

    private final Context context;
    private final Map<Integer, GroupBean> groups = new ConcurrentHashMap<>();

    public AppModel(Context context) {
        this.context = context;
    }

    /** One store for the app, whichever context this model was made with. */
    private SharedPreferences users() {
        return MyApplication.getContext().getSharedPreferences("app_model_users", Context.MODE_PRIVATE);
    }

    /** A known user by IM id, or null. */
    public MPUserEntity getUserInfo(String imUser) {
        String json = users().getString(imUser, null);
        return json == null ? null : new Gson().fromJson(json, MPUserEntity.class);
    }

    /** Keeps the user by IM id; the signed-in user is kept as such too. */
    public void saveUserInfo(MPUserEntity user) {
        users().edit().putString(user.getImUserId(), new Gson().toJson(user)).apply();
        LoginUser loginUser = UserProvider.getInstance().getLoginUser();
        if (loginUser != null && loginUser.getId() == user.getId()) {
            UserProvider.getInstance().updateLoginUser(user);
        }
    }

    /** A known group by its app server id, or null. */
    public GroupBean getGroupInfoById(int groupId) {
        return groups.get(groupId);
    }

    /** A known group by its IM group id, or null. */
    public GroupBean getGroupInfo(String imGroupId) {
        for (GroupBean group : groups.values()) {
            if (group.getImGroupId().equals(imGroupId)) return group;
        }
        return null;
    }
}
