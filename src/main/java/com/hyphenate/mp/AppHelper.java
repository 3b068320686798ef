package com.hyphenate.mp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.easemob.sqt.FrtcClient;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.token.TokenManager;
import com.hyphenate.eventbus.MPEventBus;
import com.hyphenate.mp.events.frtc.EventMeetingsRefresh;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.mp.utils.UserProvider;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user in and out: the app server first (its session cookie), then the chat client
 * with the user's IM id.
 */
public class AppHelper {

    private static final String PREFS = "app_helper";
    private static final String KEY_USER_NAME = "current_user_name";
    private static final AppHelper instance = new AppHelper();

    private AppModel model;
    private volatile boolean inCalling;

    public static AppHelper getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized AppModel getModel() {
        if (model == null) {
            model = new AppModel(MyApplication.getContext());
        }
        return model;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /** Whether a call is ringing or running, so that another invitation is answered busy. */
    public boolean isInCalling() {
        return inCalling;
    }

    public void makeAppInCalling() {
        inCalling = true;
    }

    public void resetCallStatus() {
        inCalling = false;
    }

    /** A tablet-sized screen (the SSO login layout). */
    public boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The user name that last signed in, or null. */
    public String getCurrentUserName() {
        return prefs().getString(KEY_USER_NAME, null);
    }

    /** When the conversation was pinned to the top (ms, as text), or "" if it is not pinned. */
    public String getStickyTime(String conversationId, EMConversation.EMConversationType type) {
        return prefs().getString("sticky_" + type + "_" + conversationId, "");
    }

    public void setCurrentUserName(String username) {
        prefs().edit().putString(KEY_USER_NAME, username).apply();
    }

    public void login(String username, String password, EMCallBack callBack) {
        EMAPIManager.getInstance().login(username, password, new LoginCallBack(callBack));
    }

    public void ssoLogin(String sessionToken, EMCallBack callBack) {
        EMAPIManager.getInstance().ssoLogin(sessionToken, new LoginCallBack(callBack));
    }

    /**
     * Reads the server settings of the signed-in user: when they name a meeting server, meetings
     * are on, the meeting client signs in there with this session and the meeting lists reload.
     */
    public void loadServerConfig() {
        EMAPIManager.getInstance().getServiceConfig(new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                JSONObject entity = null;
                try {
                    entity = new JSONObject(value).optJSONObject("entity");
                } catch (JSONException ignored) {
                }
                String server = entity == null ? "" : entity.optString("frtcServer");
                FrtcClient frtc = FrtcClient.getInstance();
                frtc.setSupportFrtc(!server.isEmpty());
                if (frtc.isSupport()) {
                    frtc.setServerHost(server);
                    frtc.loginMeetingWithSession(TokenManager.getInstance().getSession(), new EMDataCallBack<String>() {
                        @Override
                        public void onSuccess(String value) {
                            MPEventBus.getDefault().post(new EventMeetingsRefresh());
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            MPLog.e("AppHelper", "meeting server sign-in: " + errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                MPLog.e("AppHelper", "server settings: " + errorMsg);
            }
        });
    }

    public void logout(boolean unbindDeviceToken) {
        logout(unbindDeviceToken, null);
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callBack) {
        TokenManager.getInstance().setSession(null);
        UserProvider.getInstance().updateLoginUser(null);
        EMClient.getInstance().logout(unbindDeviceToken, callBack);
    }

    /**
     * The app server's login reply: keeps the user it names, with their organisations, and signs
     * the chat client in as that user.
     */
    private static class LoginCallBack extends EMDataCallBack<String> {
        private final EMCallBack callBack;

        LoginCallBack(EMCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String value) {
            try {
                JSONObject entity = new JSONObject(value).getJSONObject("entity");
                JSONObject user = entity.getJSONObject("user");
                user.put("organizations", entity.optJSONArray("organizations"));
                MPUserEntity userEntity = MPUserEntity.create(user);
                UserProvider.getInstance().updateLoginUser(userEntity);
                instance.getModel().saveUserInfo(userEntity);
                EMClient.getInstance().login(user.getString("imUserId"), null, callBack);
            } catch (JSONException e) {
                callBack.onError(-1, value);
            }
        }

        @Override
        public void onError(int error, String errorMsg) {
            callBack.onError(error, errorMsg);
        }
    }
}
