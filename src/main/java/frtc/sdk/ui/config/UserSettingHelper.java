package frtc.sdk.ui.config;

import android.content.Context;

/**
 * Holds the settings of the signed-in user and the current meeting for the in-call screens.
 */
public class UserSettingHelper {
    private static UserSettingHelper instance;
    private final UserSetting userSetting = new UserSetting();

    public static synchronized UserSettingHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserSettingHelper();
        }
        return instance;
    }

    public UserSetting getUserSetting() {
        return userSetting;
    }
}
