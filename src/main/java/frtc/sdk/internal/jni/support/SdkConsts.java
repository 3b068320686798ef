/*
 * Collects string keys for named values as public constants, so callers share one spelling of
 * each. The keys cover device status, call details, overlay text settings, login and password
 * results, and live and recording status. The class is final and holds only these constants.
 */
package frtc.sdk.internal.jni.support;

/**
 * Every value in the class is distinct, so no two constants name the same key.
 */
public final class SdkConsts {
    public static final String KEY_CPU_LEVEL = "cpuLevel";
    public static final String KEY_DEV_NAME = "devName";
    public static final String KEY_IP_ADDRESS = "ipAddress";
    /**
     * The string values, not the constant names, are the keys, and several differ from their
     * names: this one is "transId", KEY_IS_LOGIN is "status", KEY_FRONT is "font" and
     * KEY_IS_SPEAKER is "isSpeaked". Renaming a constant leaves its key unchanged; editing a value
     * changes the key.
     */
    public static final String KEY_TRACTION_ID = "transId";
    public static final String KEY_MSG = "msg";
    public static final String KEY_DEVICE_UUID = "deviceUUID";
    public static final String KEY_NETWORK_STATE = "networkState";
    public static final String KEY_IS_LOGIN = "status";
    public static final String KEY_CPU_TEMPERATURE = "cpuTemperture";
    public static final String KEY_PCB_TEMPERATURE = "pcbTemperture";
    public static final String KEY_FROZEN = "bFrozen";
    public static final String KEY_OVERHEAT = "bOverHeat";
    public static final String KEY_COLOR = "color";
    public static final String KEY_FRONT = "font";
    public static final String KEY_BACKGROUND_TRANSPARENCY = "backgroundTransparency";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_TIMER_ID = "timerID";
    public static final String KEY_DISPLAY_REPETITION = "displayRepetition";
    public static final String KEY_DISPLAY_SPEED = "displaySpeed";

    public static final String KEY_DURATION = "duration";
    public static final String KEY_CALL_ID = "callId";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_REJECT_REASON = "reason";
    public static final String KEY_USER_INFO = "userInfo";
    public static final String KEY_OLD_PASSWORD = "oldPassword";
    public static final String KEY_NEW_PASSWORD = "newPassword";
    public static final String KEY_BITRATE = "bitrate";
    public static final String KEY_FRAMERATE = "framerate";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_PARTICIPANTS_NUM = "participantsNum";
    public static final String KEY_STATUS_REG_ERROR = "regError";
    public static final String KEY_STATUS_NET_ERROR = "netError";
    public static final String KEY_STATUS_PROV_ERROR = "provError";
    public static final String KEY_STATUS_CLOUD_ERROR = "cloudError";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SOURCE_ID = "sourceId";

    public static final String KEY_VERTICAL_POSITION = "verticalPosition";
    public static final String KEY_FONT_SIZE = "fontSize";
    /**
     * Some values are short generic words such as "style", "enable", "result", "type" and
     * "reason", so only the constant name shows which setting each belongs to.
     */
    public static final String KEY_WATER_MARK_STYLE = "style";
    public static final String KEY_ENABLE_WATER_MARK = "enable";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_USER_TOKEN = "userToken";
    public static final String KEY_SSRC = "ssrc";
    public static final String KEY_MUTED = "muted";
    /**
     * Here too the name and value differ: KEY_ALLOW_SELF_MUTED is "allowSelfUnmute" and
     * KEY_CAMERA_TYPE is "isUVCCamera".
     */
    public static final String KEY_ALLOW_SELF_MUTED = "allowSelfUnmute";
    public static final String KEY_CAMERA_TYPE = "isUVCCamera";
    public static final String KEY_DISPLAY_NAME = "displayName";
    public static final String KEY_MUTE = "bMute";
    public static final String KEY_IS_SPEAKER = "isSpeaked";
    /**
     * Java string comparison is case-sensitive, and a few values begin with a capital letter:
     * "UpVolume", "AudioOnlyFlag" and "DianInCallState".
     */
    public static final String KEY_VOLUME_CHANGE = "UpVolume";
    public static final String KEY_LGG_PATH = "logPath";
    public static final String KEY_ENABLED_MESSAGE_OVERLAY = "enabledMessageOverlay";
    public static final String KEY_PORT_ID = "portId";
    public static final String KEY_LAYER_ID = "layerId";
    public static final String KEY_PERIODIC = "periodic";
    public static final String KEY_AUDIO_ONLY = "AudioOnlyFlag";
    public static final String KEY_USER_LOGIN_RESULT = "loginResult";
    public static final String KEY_ENCRYPT_STATE = "encrypted";
    public static final String KEY_HIDE_LOCAL_VIEW = "hideLocalView";
    public static final String KEY_DIAL_IN_CALL_STATUS = "DianInCallState";
    public static final String KEY_PROFILE = "profile";
    public static final String KEY_RECORDING_STATUS = "recordingStatus";
    public static final String KEY_USER_TOKEN_STATUS_CODE = "statusCode";
    public static final String KEY_USER_MODIFY_PASSWORD_RESULT = "result";
    public static final String KEY_LIVE_STATUS = "liveStatus";
    public static final String KEY_LIVE_MEETING_URL = "liveMeetingUrl";
    public static final String KEY_LIVE_MEETING_PWD = "liveMeetingPwd";
    public static final String KEY_UPLOAD_PROGRESS = "progress";
    public static final String KEY_TEST_MEETING_PASSCODE = "testMeetingPasscode";
}
