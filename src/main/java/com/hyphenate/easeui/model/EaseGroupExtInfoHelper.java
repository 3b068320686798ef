/*
 * Keeps, per chat group, the member IM usernames and a memUrl string, each in a five-entry
 * in-memory LRU cache backed by SharedPreferences. Saves write to both stores. Reads try the cache
 * first; on a miss or an empty value they fall back to preferences and put non-empty results back
 * into the cache. One shared instance is created lazily from the EMClient context.
 */
package com.hyphenate.easeui.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.LruCache;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.MPGroupEntity;
import com.hyphenate.easeui.domain.MPGroupMemberEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 保存群的成员及群详情中的 memUrl，获取群成员时见先从内存中获取，如果没有再从 SharedPreferences 中获取。
 */
public class EaseGroupExtInfoHelper {
    private static String NAME_PREFS = "group-ext-info-prefs";
    static final int CACHE_SIZE = 5;
    /**
     * sizeOf returning 1 makes CACHE_SIZE count entries, so each cache holds at most five groups
     * and evicts the least recently used one.
     */
    private LruCache<String, List<String>> membersCache = new LruCache<String, List<String>>(CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, List<String> value) {
            return 1;
        }
    };
    private LruCache<String, String> urlCache = new LruCache<String, String>(CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, String value) {
            return 1;
        }
    };
    private SharedPreferences dataPrefs;
    /**
     * One editor is reused for every write, and each put is committed with commit, which writes
     * synchronously before returning.
     */
    private SharedPreferences.Editor prefsEditor;

    public static EaseGroupExtInfoHelper getInstance() {
        return EaseGroupExtInfoHelper.InstanceHolder.instance;
    }

    EaseGroupExtInfoHelper(Context context) {
        dataPrefs = context.getSharedPreferences(NAME_PREFS, Context.MODE_PRIVATE);
        prefsEditor = dataPrefs.edit();
    }


    // 群成员
    public void saveGroupMembers(MPGroupEntity info) {
        List<String> list = new ArrayList<>();
        for (MPGroupMemberEntity entity : info.getMemberEntities()) {
            list.add(entity.getImUsername());
        }
        membersCache.put(info.getImChatGroupId(), list);
        // Preferences store members as a string set under groupId|members, so order and duplicate
        // usernames are lost once the list is reloaded from there; the cached list keeps them
        // until it is evicted.
        Set<String> set = new HashSet<>(list);
        prefsEditor.putStringSet(info.getImChatGroupId() + "|members", set).commit();
    }

    public void saveGroupMembers(String groupId, List<String> members) {
        // The caller's list object itself goes into the cache, so later changes to it show up in
        // getGroupMembers until the entry is evicted.
        membersCache.put(groupId, members);
        prefsEditor.putStringSet(groupId + "|members", new HashSet<>(members)).commit();
    }

    public List<String> getGroupMembers(String groupId) {
        List<String> members = membersCache.get(groupId);
        // An empty cached list counts as a miss, and an empty result from preferences is not
        // cached; with nothing stored the method returns an empty list, not null.
        if (members == null || members.size() <= 0) {
            members = new ArrayList<>(dataPrefs.getStringSet(groupId + "|members", new HashSet<String>()));
            if (members.size() > 0) {
                membersCache.put(groupId, members);
            }
        }
        return members;
    }
    // 群聊用户头像列表地址
    public void saveMemUrl(String groupId, String memUrl) {
        urlCache.put(groupId, memUrl);
        prefsEditor.putString(groupId + "|memUrl", memUrl).commit();
    }
    public String getMemUrl(String groupId) {
        String memUrl = urlCache.get(groupId);
        if (TextUtils.isEmpty(memUrl)) {
            // Gives an empty string when no memUrl is stored for the group.
            memUrl = dataPrefs.getString(groupId + "|memUrl", "");
            if (!TextUtils.isEmpty(memUrl)){
                urlCache.put(groupId, memUrl);
            }
        }
        return memUrl;
    }

    private static final class InstanceHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the EMClient context
         * is read at that moment, and class initialisation guarantees the instance is built once.
         */
        static final EaseGroupExtInfoHelper instance = new EaseGroupExtInfoHelper(EMClient.getInstance().getContext());
    }
}
