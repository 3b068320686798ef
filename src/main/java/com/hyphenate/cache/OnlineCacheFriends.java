/*
 * Caches each user's online flag by login name in one shared, lazily created instance whose map
 * holds at most 200 names and evicts the least recently used one when full. Every read, write and
 * removal locks the map itself.
 */
package com.hyphenate.cache;

import android.util.LruCache;

/**
 * 在线状态缓存管理
 */
public class OnlineCacheFriends {

    private final LruCache<String, Boolean> userStatus = new LruCache<>(200);
    private static OnlineCacheFriends sInstance;

    public static OnlineCacheFriends getInstance() {
        synchronized (OnlineCacheFriends.class) {
            if (sInstance == null) {
                sInstance = new OnlineCacheFriends();
            }
        }
        return sInstance;
    }

    public void set(String loginName, boolean online) {
        synchronized (userStatus) {
            userStatus.put(loginName, online);
        }
    }

    /**
     * Returns null, not false, for a name never set or already evicted.
     */
    public Boolean get(String loginName) {
        synchronized (userStatus) {
            return userStatus.get(loginName);
        }
    }

    public Boolean remove(String loginName){
        synchronized (userStatus) {
            return userStatus.remove(loginName);
        }
    }
}
