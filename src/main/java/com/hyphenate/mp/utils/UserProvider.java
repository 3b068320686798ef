package com.hyphenate.mp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.MyApplication;
import com.hyphenate.mp.entity.LoginUser;
import com.hyphenate.officeautomation.domain.MPUserEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The signed-in user, kept on the device until sign-out. */
public class UserProvider {

    private static final String PREFS = "user_provider";
    private static final String KEY_LOGIN_USER = "login_user";
    private static final UserProvider instance = new UserProvider();
    private LoginUser loginUser;
    private final Map<String, EaseUser> easeUsers = new ConcurrentHashMap<>();

    public static UserProvider getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The signed-in user, or null; one object while the app runs, so changes to it are seen by all. */
    public synchronized LoginUser getLoginUser() {
        if (loginUser == null) {
            String json = prefs().getString(KEY_LOGIN_USER, null);
            loginUser = json == null ? null : new LoginUser(new Gson().fromJson(json, MPUserEntity.class));
        }
        return loginUser;
    }

    /** Keeps the signed-in user; null forgets it. */
    public synchronized void updateLoginUser(MPUserEntity user) {
        easeUsers.clear();
        loginUser = user == null ? null : new LoginUser(user);
        prefs().edit().putString(KEY_LOGIN_USER, user == null ? null : new Gson().toJson(user)).apply();
    }

    /** The chat-side view of the user with this app server id, one object per known user while the app runs. */
    public EaseUser getEaseUserById(int userId) {
        MPUserEntity user = AppHelper.getInstance().getModel().getUserInfoById(userId);
        EaseUser easeUser = user == null ? null : getEaseUser(user.getImUserId());
        return easeUser == null ? new EaseUser((String) null) : easeUser;
    }

    /** A known user by IM id (from the app's model, kept once read), or null. */
    public EaseUser getEaseUser(String imUserId) {
        if (imUserId == null) return null;
        EaseUser cached = easeUsers.get(imUserId);
        if (cached != null) return cached;
        MPUserEntity entity = AppHelper.getInstance().getModel().getUserInfo(imUserId);
        if (entity == null) return null;
        EaseUser user = new EaseUser(imUserId);
        user.setNickname(entity.getRealName());
        user.setAlias(entity.getAlias());
        user.setAvatar(entity.getAvatar());
        user.setEmail(entity.getEmail());
        user.setPinyin(entity.getPinyin());
        user.setId(entity.getId());
        easeUsers.put(imUserId, user);
        return user;
    }

    /** Forgets the kept copy, so that the next read takes the model's current data. */
    public void removeEaseUser(String imUserId) {
        if (imUserId != null) easeUsers.remove(imUserId);
    }
}
