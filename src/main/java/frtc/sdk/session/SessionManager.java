/*
 * Keeps one process-wide holder of the access token, display name and meeting number, created
 * lazily by getInstance. The fields start as empty strings and are overwritten by unsynchronized
 * setters.
 */
package frtc.sdk.session;

import android.content.Context;

public class SessionManager {
    /**
     * volatile makes the double-checked locking in getInstance correct, because no thread can then
     * see a reference to a half-built object.
     */
    private static volatile SessionManager instance;


    private final String tag = SessionManager.class.getSimpleName();

    //token
    private String accessToken="";

    //用户的昵称
    private String displayName="";

    //输入的会议号
    private String meetingNumber="";

    private SessionManager(Context context) {
    }

    /**
     * Only the first call's Context reaches the constructor, which ignores it, and later calls
     * ignore their argument too.
     */
    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager(context);
                }
            }
        }
        return instance;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public String getDisplayName() {
        return displayName;
    }


    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
