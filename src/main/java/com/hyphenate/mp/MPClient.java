package com.hyphenate.mp;

import android.content.Context;

import com.hyphenate.mp.entity.LoginUser;
import com.hyphenate.mp.utils.UserProvider;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's client state: the app server that the server address screen chose, the app key of
 * its config, and the signed-in user.
 */
public class MPClient {

    private static final MPClient instance = new MPClient();

    public static MPClient get() {
        return instance;
    }

    public Context getAppContext() {
        return MyApplication.getContext();
    }

    /** http://host:port of the app server, "" while none is set. */
    public String getAppServer() {
        String ip = PreferenceManager.getInstance().getFetchConfigIp();
        return ip.isEmpty() ? "" : "http://" + ip;
    }

    /** The "appkey" of the stored server config. */
    public String getAppkey() {
        try {
            return new JSONObject(PreferenceManager.getInstance().getServerIpConfig()).optString("appkey");
        } catch (JSONException e) {
            return "";
        }
    }

    /** The resource name under which the user's PC client signs in to chat. */
    public String getPCResource() {
        return "pc";
    }

    /** True for the file transfer chat: the signed-in user himself, on any device ("id" or "id/resource"). */
    public boolean isFileHelper(String imUserId) {
        MPUserEntity user = getCurrentUser();
        return imUserId != null && user != null && imUserId.split("/")[0].equals(user.getImUserId());
    }

    /** The signed-in user, or null. */
    public MPUserEntity getCurrentUser() {
        LoginUser user = UserProvider.getInstance().getLoginUser();
        return user == null ? null : user.getEntityBean();
    }
}
