package com.hyphenate.mp;

import android.content.Context;

import com.hyphenate.easeui.domain.GroupBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The users and groups the app knows locally. */
public class AppModel {

    private final Context context;
    private final Map<Integer, GroupBean> groups = new ConcurrentHashMap<>();

    public AppModel(Context context) {
        this.context = context;
    }

    /** A known group by its app server id, or null. */
    public GroupBean getGroupInfoById(int groupId) {
        return groups.get(groupId);
    }
}
