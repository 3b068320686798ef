// Stand-in for the FRTC native SDK's engine, called by the stand-in libsdk.so (stubs/native/sdk.c)
// for every native method: it answers like the meeting server with the media engine left out.
// makeCall checks the meeting number and password against the meeting-server stand-in's meetings,
// enters this device's user into the running meeting there and reports the call state, the meeting,
// and then whatever the meeting server's state of it says (people and their mute states, layout
// with the pinned one, lecturer, live and recording, overlay message, new unmute requests for the host,
// this device muted or removed) through the SDK's sdk2java, each time it changes; it passes this
// device's mute states on, runs timers, counts audio frames, answers statistics (this device's audio frames) and version, echoes
// content sending; media calls take frames and give silence; drawing does nothing.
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
    /** FrtcCallReason ordinals: the reasons a call ends with (a dropped link ends with the CallManager.CallEndCode ordinal it is given). */
    static final int NON_EXISTENT_MEETING = 2, ABORT = 7, MEETING_STOP = 14, REMOVED = 16, PASSWORD_FAILED = 20;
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
    private static final Map<String, String> SENT = new ConcurrentHashMap<>(); // last event of each kind told
    private static final java.util.Set<String> ASKED = new java.util.HashSet<>(); // unmute requests told to the host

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
                join(str(p, "meetingPasswd"), false);
                return "";
            case "setPasscodeResponse":
                if (call != null) join(str(p, "svc_passcode_input"), true);
                return "";
            case "dropCall":
                if (call != null) end(ABORT);
                return "";
            case "muteLocalAudio":
                muteAudio = p.get("user_audio_mute").getAsBoolean();
                reportMute();
                return "";
            case "muteLocalVideo":
                muteVideo = p.get("muted").getAsBoolean();
                reportMute();
                return "";
            case "sendMuteStateReport":
                muteAudio = p.get("muteAudio").getAsBoolean();
                muteVideo = p.get("muteVideo").getAsBoolean();
                reportMute();
                return "";
            case "startSendContent":
            case "stopSendContent":
                JsonObject content = new JsonObject();
                content.addProperty("contentState", func.equals("startSendContent") ? "CONTENT_STATE_SENDING" : "CONTENT_STATE_IDLE");
                content.addProperty("isHDMIContent", false);
                if (meeting != null) send("onContentStateChanged", content);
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

    /** The meeting server lost a device's link: this device's call in that meeting ends with the reason given. */
    public static synchronized void linkDropped(String number, String uuid, int reason) {
        if (meeting != null && str(meeting, "meeting_number").equals(number) && str(call, "userId").equals(uuid)) end(reason);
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

    /** Checks the meeting and its password; asks for the password when none was given, again when the one entered is wrong. */
    private static void join(String password, boolean entered) {
        MeetingServer server = MeetingServer.latest();
        JsonObject m = server == null ? null : server.meetingByNumber(str(call, "meetingNumber"));
        if (m == null) {
            end(NON_EXISTENT_MEETING);
        } else if (!str(m, "meeting_password").isEmpty() && !str(m, "meeting_password").equals(password)) {
            if (entered) {
                send("onPasscodeRejected", new JsonObject());
            } else if (!password.isEmpty()) {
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
            SENT.clear();
            ASKED.clear();
            server.enter(str(m, "meeting_number"), str(call, "userId"), str(call, "displayName"), muteAudio, muteVideo);
        }
    }

    private static void end(int reason) {
        MeetingServer server = MeetingServer.latest();
        if (meeting != null && server != null) server.leave(str(meeting, "meeting_number"), str(call, "userId"));
        call = null;
        meeting = null;
        JsonObject state = new JsonObject();
        state.addProperty("callState", "CALL_STATE_DISCONNECTED");
        state.addProperty("reason", reason);
        send("onCallStateChanged", state);
    }

    private static void reportMute() {
        MeetingServer server = MeetingServer.latest();
        if (meeting != null && server != null) server.selfMute(str(meeting, "meeting_number"), str(call, "userId"), muteAudio, muteVideo);
    }

    /** The meeting server changed the running meeting's state: told on the event thread, not under its lock. */
    public static void roomChanged(String number) {
        EVENTS.execute(() -> report(number));
    }

    /** Tells this device what the meeting's state now says, each kind of event only when it differs from the last told. */
    private static synchronized void report(String number) {
        MeetingServer server = MeetingServer.latest();
        JsonObject room = server == null || meeting == null || !str(meeting, "meeting_number").equals(number) ? null : server.room(number);
        if (room == null) return;
        String me = str(call, "userId");
        JsonObject people = room.getAsJsonObject("people");
        if (!people.has(me)) {
            end(REMOVED);
            return;
        }
        JsonObject mine = people.getAsJsonObject(me);
        if (mine.get("muteAudio").getAsBoolean() != muteAudio) { // the host muted or unmuted this device
            muteAudio = !muteAudio;
            JsonObject locked = new JsonObject();
            locked.addProperty("muted", String.valueOf(muteAudio));
            locked.addProperty("allowSelfUnmute", mine.get("allowSelfUnmute").getAsString());
            send("onMuteLocked", locked);
        }
        if (mine.has("allowed")) { // the host let this device unmute itself
            JsonObject allowed = new JsonObject();
            allowed.add("allowed", mine.get("allowed"));
            sendIfChanged("onReceiveAllowUnmuteNotify", allowed);
        }
        JsonArray list = new JsonArray();
        JsonArray cells = new JsonArray();
        for (String uuid : people.keySet()) {
            JsonObject p = people.getAsJsonObject(uuid);
            JsonObject entry = p.deepCopy();
            entry.remove("allowSelfUnmute");
            entry.remove("allowed");
            entry.addProperty("muteAudio", p.get("muteAudio").getAsString());
            entry.addProperty("muteVideo", p.get("muteVideo").getAsString());
            list.add(entry);
            JsonObject cell = new JsonObject();
            cell.addProperty("displayName", str(p, "displayName"));
            cell.addProperty("uuid", uuid);
            cell.addProperty("sourceId", (uuid.equals(me) ? "People" : "call-") + uuid);
            cell.addProperty("width", -1);
            cell.addProperty("height", -1);
            cells.add(cell);
        }
        JsonObject event = new JsonObject();
        event.add("participantMuteStateNotify", list);
        event.addProperty("fullList", "true");
        sendIfChanged("onParticipantMuteStateChanged", event);
        JsonObject count = new JsonObject();
        count.addProperty("participantsNum", people.size());
        sendIfChanged("onParticipantsNumReport", count);
        JsonObject layout = new JsonObject();
        layout.addProperty("layoutMode", "gallery");
        layout.addProperty("count", cells.size());
        layout.add("layout", cells);
        layout.addProperty("activeSpeakerSourceId", "");
        layout.addProperty("cellCustomizations", str(room, "pinned"));
        sendIfChanged("onLayoutChanged", layout);
        JsonObject lecturer = new JsonObject();
        lecturer.addProperty("uuid", str(room, "lecturer"));
        lecturer.addProperty("lectureCount", str(room, "lecturer").isEmpty() ? 0 : 1);
        sendIfChanged("onReceiveLayoutSettingNotify", lecturer);
        JsonObject mark = new JsonObject();
        mark.addProperty("msg", "{\"enable\":false,\"style\":\"\"}");
        mark.addProperty("liveStatus", room.get("live").getAsBoolean() ? "started" : "stopped");
        mark.addProperty("recordingStatus", room.get("recording").getAsBoolean() ? "started" : "stopped");
        mark.addProperty("liveMeetingUrl", room.get("live").getAsBoolean() ? str(meeting, "meeting_url") + "/live" : "");
        mark.addProperty("liveMeetingPwd", str(room, "live_password"));
        sendIfChanged("onReceiveWaterMarkNotify", mark);
        JsonObject o = room.has("overlay") ? room.getAsJsonObject("overlay") : null;
        JsonObject overlay = new JsonObject();
        overlay.addProperty("enabledMessageOverlay", o != null);
        overlay.addProperty("content", o == null ? "" : str(o, "content"));
        overlay.addProperty("font", "");
        overlay.addProperty("fontSize", 16);
        overlay.addProperty("color", "#FFFFFF");
        overlay.addProperty("verticalPosition", o == null ? 0 : o.get("position").getAsInt());
        overlay.addProperty("backgroundTransparency", 50);
        overlay.addProperty("displayRepetition", o == null ? 0 : o.get("enable_scroll").getAsBoolean() ? o.get("repeat").getAsInt() : 0);
        overlay.addProperty("displaySpeed", o != null && o.get("enable_scroll").getAsBoolean() ? "normal" : "static");
        JsonObject msg = new JsonObject();
        msg.addProperty("msg", GSON.toJson(overlay));
        sendIfChanged("onMsgOverlayNotify", msg);
        JsonObject owned = server.meetingByNumber(number);
        if (owned != null && me.equals(str(owned, "owner_id"))) {
            JsonArray asks = new JsonArray();
            JsonObject requests = room.getAsJsonObject("requests");
            ASKED.retainAll(requests.keySet());
            for (String uuid : requests.keySet()) {
                if (!ASKED.add(uuid)) continue; // told already
                JsonObject ask = new JsonObject();
                ask.addProperty("uuid", uuid);
                ask.addProperty("displayName", requests.get(uuid).getAsString());
                asks.add(ask);
            }
            JsonObject notify = new JsonObject();
            notify.add("unmuteRequests", asks);
            if (asks.size() > 0) send("onReceiveUnmuteRequestNotify", notify);
        }
    }

    private static void sendIfChanged(String func, JsonObject param) {
        String json = GSON.toJson(param);
        if (!json.equals(SENT.put(func, json))) send(func, param);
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
        if (meeting != null) { // this device's audio going out: the frames it was given
            JsonObject atx = new JsonObject();
            atx.addProperty("isAlive", true);
            atx.addProperty("pipeName", "ATX");
            atx.addProperty("participantName", "local");
            atx.addProperty("totalPackage", AUDIO_FRAMES.get());
            atx.addProperty("codec", "PCM");
            atx.addProperty("rtp_actualBitRate", muteAudio ? 0 : 768);
            media.getAsJsonArray("atx").add(atx);
        }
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
