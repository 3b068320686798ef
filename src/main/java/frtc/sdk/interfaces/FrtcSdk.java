package frtc.sdk.interfaces;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's entry point for the app: set up once in the main process, it names this install to
 * the meeting server (client id) and takes the meeting to join with the listener that hears its
 * state.
 */
public class FrtcSdk {

    private static final String PREFS = "frtc_sdk_settings";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String VERSION = "1.0";
    private static final FrtcSdk instance = new FrtcSdk();

    private Context context;
    private String clientId;
    private boolean noiseBlock;
    private MeetingJoinInfo meetingJoinInfo;
    private IMeetingStatusListener meetingStatusListener;

    public static FrtcSdk getInstance() {
        return instance;
    }

    /**
     * Keeps the application context and this install's client id, made on first use and kept in
     * shared preferences.
     */
    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
    }

    public String getClientId() {
        return clientId;
    }

    public String getVersion() {
        return VERSION;
    }

    public void setNoiseBlock(boolean enabled) {
        this.noiseBlock = enabled;
    }

    /**
     * Takes the meeting to join and the listener that hears its state and participants.
     */
    public synchronized void joinMeeting(MeetingJoinInfo info, IMeetingStatusListener listener) {
        this.meetingJoinInfo = info;
        this.meetingStatusListener = listener;
    }

    public synchronized void frtcSdkLeaveMeeting() {
        meetingJoinInfo = null;
        meetingStatusListener = null;
    }

    public synchronized void terminate() {
        frtcSdkLeaveMeeting();
        context = null;
    }
}
