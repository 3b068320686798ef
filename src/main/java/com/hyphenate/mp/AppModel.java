package com.hyphenate.mp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.mp.entity.LoginUser;
import com.hyphenate.mp.utils.UserProvider;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.officeautomation.domain.MPUserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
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

    /** A known user by app server id, or null. */
    public MPUserEntity getUserInfoById(int userId) {
        for (Object json : users().getAll().values()) {
            MPUserEntity user = new Gson().fromJson((String) json, MPUserEntity.class);
            if (user.getId() == userId) {
                return user;
            }
        }
        return null;
    }

    /** Keeps every user of the list. */
    public void saveUsersList(List<MPUserEntity> list) {
        SharedPreferences.Editor editor = users().edit();
        synchronized (list) {
            for (MPUserEntity user : list) {
                editor.putString(user.getImUserId(), new Gson().toJson(user));
            }
        }
        editor.apply();
    }

    /**
     * Keeps the user by IM id; the signed-in user is kept as such too, with the organisations of
     * the sign-in where the user comes without any (a contact detail's user has none).
     */
    public void saveUserInfo(MPUserEntity user) {
        users().edit().putString(user.getImUserId(), new Gson().toJson(user)).apply();
        LoginUser loginUser = UserProvider.getInstance().getLoginUser();
        if (loginUser != null && loginUser.getId() == user.getId()) {
            if (user.getOrgEntities().isEmpty()) user.getOrgEntities().addAll(loginUser.getEntityBean().getOrgEntities());
            UserProvider.getInstance().updateLoginUser(user);
        }
    }

    /** The known users whose real name, user name, alias or pinyin contains the keyword (any case). */
    public List<MPUserEntity> searchUsersByKeyword(String keyword) {
        String key = keyword.toLowerCase(Locale.ROOT);
        List<MPUserEntity> found = new ArrayList<>();
        for (Object json : users().getAll().values()) {
            MPUserEntity user = new Gson().fromJson((String) json, MPUserEntity.class);
            for (String field : new String[]{user.getRealName(), user.getUsername(), user.getAlias(), user.getPinyin()}) {
                if (field != null && field.toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(user);
                    break;
                }
            }
        }
        return found;
    }

    /** Keeps the group (by its app server id). */
    public void saveGroupInfo(GroupBean group) {
        groups.put(group.getGroupId(), group);
    }

    /** The known groups, or null while none is known. */
    public ArrayList<GroupBean> getExtGroupList() {
        return groups.isEmpty() ? null : new ArrayList<>(groups.values());
    }

    /** A known group by its IM group id, or null. */
    public GroupBean getGroupInfo(String imGroupId) {
        for (GroupBean group : groups.values()) {
            if (group.getImGroupId().equals(imGroupId)) {
                return group;
            }
        }
        return null;
    }

    /** A known group by its app server id, or null. */
    public GroupBean getGroupInfoById(int groupId) {
        return groups.get(groupId);
    }

    /** The known users among these ids, in their order; unknown ids are left out. */
    public List<EaseUser> getUserExtInfosById(List<Integer> ids) {
        List<EaseUser> out = new ArrayList<>();
        for (Integer id : ids) {
            MPUserEntity u = getUserInfoById(id);
            if (u == null) continue;
            EaseUser user = new EaseUser(u.getImUserId());
            user.setNickname(u.getRealName());
            out.add(user);
        }
        return out;
    }

    /** The known users among the comma-separated app server ids. */
    public List<MPUserEntity> getUserNamesByIds(String ids) {
        List<MPUserEntity> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            MPUserEntity u = id.trim().isEmpty() ? null : getUserInfoById(Integer.parseInt(id.trim()));
            if (u != null) {
                out.add(u);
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
