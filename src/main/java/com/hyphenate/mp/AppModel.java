package com.hyphenate.mp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.mp.entity.LoginUser;
import com.hyphenate.mp.utils.UserProvider;
import com.hyphenate.officeautomation.domain.MPUserEntity;

import java.util.ArrayList;
import java.util.List;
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

    /** Keeps the users (a company's list as a picker loads it). */
    public void saveUsersList(List<MPUserEntity> users) {
        for (MPUserEntity user : users) {
            saveUserInfo(user);
        }
    }

    /** The known users among comma-separated app server ids such as "1,2,3", in that order. */
    public List<MPUserEntity> getUserNamesByIds(String ids) {
        List<MPUserEntity> known = new ArrayList<>();
        for (Object json : users().getAll().values()) {
            known.add(new Gson().fromJson((String) json, MPUserEntity.class));
        }
        List<MPUserEntity> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            for (MPUserEntity user : known) {
                if (id.trim().equals(String.valueOf(user.getId()))) {
                    out.add(user);
                }
            }
        }
        return out;
    }

    /** The known users among quoted, comma-separated IM ids such as "'a','b'". */
    public List<EaseUser> getUserExtInfos(String imUserIds) {
        List<EaseUser> out = new ArrayList<>();
        for (String id : imUserIds.split(",")) {
            MPUserEntity user = getUserInfo(id.trim().replace("'", ""));
            if (user != null) {
                out.add(toEaseUser(user));
            }
        }
        return out;
    }

    /** The user as the UI kit shows it: alias, else real name. */
    public EaseUser toEaseUser(MPUserEntity entity) {
        EaseUser user = new EaseUser();
        user.setId(entity.getId());
        user.setUsername(entity.getImUserId());
        user.setNickname(entity.getAlias() == null || entity.getAlias().isEmpty() ? entity.getRealName() : entity.getAlias());
        user.setAvatar(entity.getAvatar());
        return user;
    }
}
