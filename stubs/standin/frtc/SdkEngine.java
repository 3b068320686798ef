// Stand-in for the FRTC native SDK's engine, called by the stand-in libsdk.so (stubs/native/sdk.c)
// for every native method: it answers like the meeting server with the media engine left out.
// makeCall checks the meeting number and password against the meeting-server stand-in's meetings
// and reports the call state, the meeting, the layout and the people present (this device's user)
// through the SDK's sdk2java; it keeps mute states, runs timers, counts audio frames, answers
// statistics and version; media calls take frames and give silence; drawing does nothing.
package standin.frtc;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import frtc.sdk.internal.jni.SdkApi;
import standin.server.MeetingServer;

public final class SdkEngine {
    /** FrtcCallReason ordinals: the reasons a call ends with. */
    static final int NON_EXISTENT_MEETING = 2, ABORT = 7, MEETING_STOP = 14, PASSWORD_FAILED = 20;
    private static final Gson GSON = new Gson();
    private static final ScheduledExecutorService EVENTS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-sdk");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Integer, ScheduledFuture<?>> TIMERS = new ConcurrentHashMap<>();
    private static final AtomicInteger AUDIO_FRAMES = new AtomicInteger();

    private static volatile SdkApi sdk;
    private static JsonObject call;      // the makeCall parameters while a call is set up or connected
    private static JsonObject meeting;   // the meeting joined, while connected
    private static boolean muteAudio;
    private static boolean muteVideo;

    private SdkEngine() {
    }

    static synchronized String api(SdkApi from, String func, String param) {
        JsonObject p = param == null || param.isBlank() ? new JsonObject() : JsonParser.parseString(param).getAsJsonObject();
        switch (func) {
            case "start":
                sdk = from;
                return "";
            case "stop":
                TIMERS.values().forEach(f -> f.cancel(false));
                TIMERS.clear();
                sdk = null;
                return "";
            case "makeCall":
                call = p;
                muteAudio = false;
                muteVideo = false;
                join(str(p, "meetingPasswd"));
                return "";
            case "setPasscodeResponse":
                if (call != null) join(str(p, "svc_passcode_input"));
                return "";
            case "dropCall":
                if (call != null) end(ABORT);
                return "";
            case "muteLocalAudio":
                muteAudio = p.get("user_audio_mute").getAsBoolean();
                reportPeople();
                return "";
            case "muteLocalVideo":
                muteVideo = p.get("muted").getAsBoolean();
                reportPeople();
                return "";
            case "sendMuteStateReport":
                muteAudio = p.get("muteAudio").getAsBoolean();
                muteVideo = p.get("muteVideo").getAsBoolean();
                reportPeople();
                return "";
            case "startTimer":
                startTimer(p.get("timerID").getAsInt(), p.get("duration").getAsLong(), p.get("periodic").getAsBoolean());
                return "";
            case "stopTimer":
                ScheduledFuture<?> timer = TIMERS.remove(p.get("timerID").getAsInt());
                if (timer != null) timer.cancel(false);
                return "";
            case "getArxCnt":
                return "{\"ArxCnt\":" + AUDIO_FRAMES.get() + "}";
            case "getStatistics":
                return statistics();
            case "getSdkVersion":
                return "standin-1.0";
            default:
                return "";
        }
    }

    /** The meeting server ended the meeting: a call in it ends. */
    public static synchronized void meetingStopped(String number) {
        if (meeting != null && str(meeting, "meeting_number").equals(number)) end(MEETING_STOP);
    }

    static void setCodecType(int codec) {
    }

    /** Frames are taken and dropped; audio asked for is silence; drawing does nothing. */
    static boolean media(String func, String source, Object data, int size) {
        if ("putAudioData".equals(func)) AUDIO_FRAMES.incrementAndGet();
        if ("getAudioData".equals(func) && data instanceof byte[]) Arrays.fill((byte[]) data, 0, Math.min(size, ((byte[]) data).length), (byte) 0);
        return true;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Checks the meeting and its password; asks for the password when none was given. */
    private static void join(String password) {
        MeetingServer server = MeetingServer.latest();
        JsonObject m = server == null ? null : server.meetingByNumber(str(call, "meetingNumber"));
        if (m == null) {
            end(NON_EXISTENT_MEETING);
        } else if (!str(m, "meeting_password").isEmpty() && !str(m, "meeting_password").equals(password)) {
            if (!password.isEmpty()) {
                end(PASSWORD_FAILED);
            } else {
                send("onPasscodeRequest", new JsonObject());
            }
        } else {
            meeting = m;
            JsonObject state = new JsonObject();
            state.addProperty("callState", "CALL_STATE_CONNECTED");
            state.addProperty("reason", 0);
            send("onCallStateChanged", state);
            JsonObject info = new JsonObject();
            info.addProperty("meetingName", str(m, "meeting_name"));
            info.addProperty("displayName", str(call, "displayName"));
            info.addProperty("ownerId", str(m, "owner_id"));
            info.addProperty("ownerName", str(m, "owner_name"));
            info.addProperty("meetingNumber", str(m, "meeting_number"));
            info.addProperty("scheduleStartTime", m.get("schedule_start_time").getAsLong());
            info.addProperty("scheduleEndTime", m.get("schedule_end_time").getAsLong());
            info.addProperty("meetingURL", str(m, "meeting_url"));
            send("onMakeCall", info);
            JsonObject me = new JsonObject();
            me.addProperty("displayName", str(call, "displayName"));
            me.addProperty("uuid", str(call, "userId"));
            me.addProperty("sourceId", "People" + str(call, "userId"));
            me.addProperty("width", -1);
            me.addProperty("height", -1);
            JsonObject layout = new JsonObject();
            layout.addProperty("layoutMode", "gallery");
            layout.addProperty("count", 1);
            JsonArray cells = new JsonArray();
            cells.add(me);
            layout.add("layout", cells);
            layout.addProperty("activeSpeakerSourceId", "");
            send("onLayoutChanged", layout);
            JsonObject count = new JsonObject();
            count.addProperty("participantsNum", 1);
            send("onParticipantsNumReport", count);
            reportPeople();
        }
    }

    private static void end(int reason) {
        call = null;
        meeting = null;
        JsonObject state = new JsonObject();
        state.addProperty("callState", "CALL_STATE_DISCONNECTED");
        state.addProperty("reason", reason);
        send("onCallStateChanged", state);
    }

    /** The people present: this device's user, with the mute states it reported. */
    private static void reportPeople() {
        if (meeting == null) return;
        JsonObject me = new JsonObject();
        me.addProperty("uuid", str(call, "userId"));
        me.addProperty("displayName", str(call, "displayName"));
        me.addProperty("muteAudio", String.valueOf(muteAudio));
        me.addProperty("muteVideo", String.valueOf(muteVideo));
        me.addProperty("userId", str(call, "userId"));
        JsonArray people = new JsonArray();
        people.add(me);
        JsonObject event = new JsonObject();
        event.add("participantMuteStateNotify", people);
        event.addProperty("fullList", "true");
        send("onParticipantMuteStateChanged", event);
    }

    private static void startTimer(int id, long duration, boolean periodic) {
        JsonObject event = new JsonObject();
        event.addProperty("timerID", String.valueOf(id));
        Runnable fire = () -> send("onTimer", event);
        ScheduledFuture<?> old = TIMERS.put(id, periodic
                ? EVENTS.scheduleAtFixedRate(fire, duration, duration, TimeUnit.MILLISECONDS)
                : EVENTS.schedule(fire, duration, TimeUnit.MILLISECONDS));
        if (old != null) old.cancel(false);
    }

    private static String statistics() {
        JsonObject media = new JsonObject();
        for (String pipe : new String[]{"arx", "atx", "cvrx", "cvtx", "pvrx", "pvtx"}) media.add(pipe, new JsonArray());
        JsonObject signal = new JsonObject();
        signal.addProperty("call_rate", call == null ? 0 : 4096);
        JsonObject stats = new JsonObject();
        stats.add("media_statistics", media);
        stats.add("signal_statistics", signal);
        return GSON.toJson(stats);
    }

    /** Hands an event to the SDK's Java side, after the call that caused it has returned. */
    private static void send(String func, JsonObject param) {
        SdkApi to = sdk;
        String json = GSON.toJson(param);
        if (to != null) EVENTS.execute(() -> to.sdk2java(func, json));
    }
}
