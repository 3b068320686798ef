package com.hyphenate.mp;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.officeautomation.domain.MPUserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The users and groups the app knows locally. */
public class AppModel {

    private final Context context;
    private final Map<Integer, GroupBean> groups = new ConcurrentHashMap<>();
    private static final Map<Integer, MPUserEntity> usersById = new ConcurrentHashMap<>();

    public AppModel(Context context) {
        this.context = context;
    }

    /** A known group by its app server id, or null. */
    public GroupBean getGroupInfoById(int groupId) {
        return groups.get(groupId);
    }

    /** Keeps the organisation's users (by app server id) for the lookups below. */
    public void saveUsersList(List<MPUserEntity> users) {
        for (MPUserEntity u : users) {
            usersById.put(u.getId(), u);
        }
    }

    /** The known users among the ids, in the ids' order. */
    public List<EaseUser> getUserExtInfosById(List<Integer> ids) {
        List<EaseUser> out = new ArrayList<>();
        for (Integer id : ids) {
            MPUserEntity u = usersById.get(id);
            if (u != null) {
                out.add(new EaseUser(u.getId(), u.getImUserId(), u.getRealName()));
            }
        }
        return out;
    }

    /** The known users among comma-separated ids such as "1,2,3". */
    public List<MPUserEntity> getUserNamesByIds(String ids) {
        List<MPUserEntity> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            MPUserEntity u = id.trim().isEmpty() ? null : usersById.get(Integer.parseInt(id.trim()));
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }
}
