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
    private final Map<Integer, MPUserEntity> orgUsers = new ConcurrentHashMap<>();

    public AppModel(Context context) {
        this.context = context;
    }

    /** A known group by its app server id, or null. */
    public GroupBean getGroupInfoById(int groupId) {
        return groups.get(groupId);
    }

    /** Keeps the company's users as the server lists them. */
    public void saveUsersList(List<MPUserEntity> users) {
        for (MPUserEntity u : users) {
            orgUsers.put(u.getId(), u);
        }
    }

    /** The known users among these ids, in their order; unknown ids are left out. */
    public List<EaseUser> getUserExtInfosById(List<Integer> ids) {
        List<EaseUser> out = new ArrayList<>();
        for (Integer id : ids) {
            MPUserEntity u = orgUsers.get(id);
            if (u == null) continue;
            EaseUser user = new EaseUser(u.getImUserId());
            user.setNickname(u.getRealName());
            out.add(user);
        }
        return out;
    }
}
