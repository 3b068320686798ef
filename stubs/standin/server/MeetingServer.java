// Stand-in for the FRTC meeting server: an in-memory HTTPS server on 127.0.0.1 (its key comes from
// the keystore that the system property standin.tls.keystore names, made during the build) that
// signs users in with the backend stand-in's session values and keeps instant and scheduled
// meetings: create, list with paging, get, update, delete; plus user info and search, sign-in and
// meeting rooms; and, for each running meeting, who is in it under which name and what its host set (mute, lecturer,
// pin, live, recording, overlay, unmute requests), told to the SDK engine stand-in on each change.
// The backend serves its address as the app's server config.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import frtc.sdk.internal.CallManager;
import standin.frtc.SdkEngine;

public final class MeetingServer {
    private static final String SALT = "PASSWORD_SALT_PLACEHOLDER";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile MeetingServer latest;

    private record Route(String method, Pattern pattern, Function<BackendServer.Request, JsonElement> handler) {
    }

    private final BackendServer backend;
    private final HttpsServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, JsonObject> meetings = new LinkedHashMap<>();  // reservation id -> meeting
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();     // room id -> room
    private final Map<String, JsonObject> running = new LinkedHashMap<>();   // meeting number -> its state

    private MeetingServer(BackendServer backend, String keystore) throws Exception {
        this.backend = backend;
        route("POST", "/api/v1/user/auth_session", this::authSession);
        route("POST", "/api/v1/user/sign_in", this::signIn);
        route("POST", "/api/v1/user/sign_out", r -> { me(r); return new JsonObject(); });
        route("GET", "/api/v1/user/info", r -> user(me(r)));
        route("GET", "/api/v1/user/public/users", this::findUsers);
        route("GET", "/api/v1/meeting_room", this::meetingRooms);
        route("POST", "/api/v1/meeting_schedule", this::create);
        route("GET", "/api/v1/meeting_schedule", this::list);
        route("GET", "/api/v1/meeting_schedule/{id}", r -> visible(r));
        route("POST", "/api/v1/meeting_schedule/{id}", this::update);
        route("DELETE", "/api/v1/meeting_schedule/{id}", this::delete);
        route("DELETE", "/api/v1/meeting/{number}/disconnect_all", this::stopMeeting);
        route("POST", "/api/v1/meeting/{number}/mute", r -> hosted(r, (m, b) -> mute(m, list(b, "participants"), flag(b, "allow_self_unmute"))));
        route("POST", "/api/v1/meeting/{number}/mute_all", r -> hosted(r, (m, b) -> {
            List<String> all = new ArrayList<>(m.getAsJsonObject("people").keySet());
            all.remove(str(meetingByNumber(r.params().get(0)), "owner_id"));
            mute(m, all, flag(b, "allow_self_unmute"));
        }));
        route("POST", "/api/v1/meeting/{number}/unmute_all", r -> hosted(r, (m, b) -> unmute(m, new ArrayList<>(m.getAsJsonObject("people").keySet()))));
        route("POST", "/api/v1/meeting/{number}/allow_unmute", r -> hosted(r, (m, b) -> allowUnmute(m, list(b, "participants"))));
        route("POST", "/api/v1/meeting/{number}/request_unmute", r -> {
            requestUnmute(r.params().get(0), str(user(me(r)), "user_id"));
            return new JsonObject();
        });
        route("POST", "/api/v1/meeting/{number}/display_name", this::rename);
        route("POST", "/api/v1/meeting/{number}/lecturer", r -> hosted(r, (m, b) -> m.addProperty("lecturer", str(b, "lecturer"))));
        route("DELETE", "/api/v1/meeting/{number}/lecturer", r -> hosted(r, (m, b) -> m.addProperty("lecturer", "")));
        route("POST", "/api/v1/meeting/{number}/pin", r -> hosted(r, (m, b) -> m.addProperty("pinned", list(b, "participants").get(0))));
        route("DELETE", "/api/v1/meeting/{number}/pin", r -> hosted(r, (m, b) -> m.addProperty("pinned", "")));
        route("DELETE", "/api/v1/meeting/{number}/disconnect", r -> hosted(r, (m, b) -> list(b, "participants").forEach(m.getAsJsonObject("people")::remove)));
        route("POST", "/api/v1/meeting/{number}/overlay", r -> hosted(r, (m, b) -> m.add("overlay", b)));
        route("DELETE", "/api/v1/meeting/{number}/overlay", r -> hosted(r, (m, b) -> m.remove("overlay")));
        route("POST", "/api/v1/meeting/{number}/live", r -> hosted(r, (m, b) -> start(m, "live", 0x10000, b)));
        route("DELETE", "/api/v1/meeting/{number}/live", r -> hosted(r, (m, b) -> m.addProperty("live", false)));
        route("POST", "/api/v1/meeting/{number}/recording", r -> hosted(r, (m, b) -> start(m, "recording", 0xf000, b)));
        route("DELETE", "/api/v1/meeting/{number}/recording", r -> hosted(r, (m, b) -> m.addProperty("recording", false)));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-meetings");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::dispatch);
        server.start();
    }

    /** Starts the meeting server beside the backend, or returns null when the run names no keystore. */
    static MeetingServer start(BackendServer backend) {
        String keystore = System.getProperty("standin.tls.keystore");
        if (keystore == null) return null;
        try {
            latest = new MeetingServer(backend, keystore);
            return latest;
        } catch (Exception e) {
            throw new IllegalStateException("meeting server stand-in did not start", e);
        }
    }

    /** The meeting server started last (the one the app was told about), or null. */
    public static MeetingServer latest() {
        return latest;
    }

    /** host:port, as the app's server setting takes it. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    /** A copy of the meeting with this number, or null. */
    public synchronized JsonObject meetingByNumber(String number) {
        for (JsonObject m : meetings.values()) {
            if (m.get("meeting_number").getAsString().equals(number)) return m.deepCopy();
        }
        return null;
    }

    /** The backend user's JSON (no password) as this server names people: user_id is the IM id. */
    public JsonObject user(int id) {
        JsonObject u = backend.publicUser(id);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.get("imUserId").getAsString());
        o.addProperty("username", u.get("username").getAsString());
        o.addProperty("real_name", u.get("realName").getAsString());
        return o;
    }

    // ---- routing -----------------------------------------------------------------------------

    private void route(String method, String path, Function<BackendServer.Request, JsonElement> handler) {
        String regex = Pattern.quote(path).replaceAll("\\{[^/}]+}", "\\\\E([^/]+)\\\\Q");
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    private void dispatch(HttpExchange ex) {
        try (ex) {
            int status = 200;
            JsonElement body;
            try {
                body = handle(ex);
            } catch (BackendServer.ApiError e) {
                status = e.status;
                body = error(e.code, e.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                body = error(500, e.toString());
            }
            BackendServer.writeJson(ex, status, body);
        } catch (IOException ignored) {
            // client went away
        }
    }

    private JsonElement handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        for (Route r : routes) {
            Matcher m = r.pattern().matcher(path);
            if (!m.matches() || !r.method().equals(ex.getRequestMethod())) continue;
            List<String> params = new ArrayList<>();
            for (int i = 1; i <= m.groupCount(); i++) params.add(m.group(i));
            Map<String, String> query = new LinkedHashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            return r.handler().apply(new BackendServer.Request(ex.getRequestMethod(), path, query,
                    ex.getRequestHeaders(), body, params));
        }
        throw new BackendServer.ApiError(404, 404, "no such endpoint: " + ex.getRequestMethod() + " " + path);
    }

    private static JsonObject error(long code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", String.format("0x%08x", code));
        o.addProperty("errorDescription", description);
        return o;
    }

    /** The user whose backend session the token query value is; 401 otherwise. */
    private int me(BackendServer.Request r) {
        Integer id = backend.sessionUser(r.query().get("token"));
        if (id == null) throw new BackendServer.ApiError(401, 401, "unknown or expired token");
        return id;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- users -------------------------------------------------------------------------------

    private JsonElement authSession(BackendServer.Request r) {
        Integer id = backend.sessionUser(str(r.json(), "session"));
        if (id == null) throw new BackendServer.ApiError(401, 401, "unknown or expired session");
        JsonObject o = user(id);
        o.addProperty("user_token", str(r.json(), "session"));
        return o;
    }

    /** The password comes hashed as the SDK sends it: SHA-256 hex of password + salt. */
    private JsonElement signIn(BackendServer.Request r) {
        int id = backend.sessionUser(str(r.json(), "token")) == null ? -1 : backend.sessionUser(str(r.json(), "token"));
        String sent = str(r.json(), "password");
        synchronized (backend) {
            JsonObject account = id < 0 ? null : backend.users().get(id);
            if (account == null || sent == null || !sent.equals(sha256(str(account, "password") + SALT))) {
                throw new BackendServer.ApiError(401, 401, "wrong user or password");
            }
        }
        JsonObject o = user(id);
        o.addProperty("user_token", str(r.json(), "token"));
        return o;
    }

    private static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement findUsers(BackendServer.Request r) {
        me(r);
        String filter = r.query().getOrDefault("filter", "");
        JsonArray found = new JsonArray();
        synchronized (backend) {
            for (int id : backend.users().keySet()) {
                JsonObject u = user(id);
                if (str(u, "username").contains(filter) || str(u, "real_name").contains(filter)) found.add(u);
            }
        }
        return page(r, found, "users");
    }

    /** The rooms this user owns (none until an operator adds one: the app creates none). */
    private synchronized JsonElement meetingRooms(BackendServer.Request r) {
        String me = str(user(me(r)), "user_id");
        JsonArray out = new JsonArray();
        rooms.values().stream().filter(room -> me.equals(str(room, "owner_id"))).forEach(out::add);
        JsonObject o = new JsonObject();
        o.add("meeting_rooms", out);
        return o;
    }

    // ---- meetings ----------------------------------------------------------------------------

    private synchronized JsonElement create(BackendServer.Request r) {
        JsonObject me = user(me(r));
        JsonObject body = r.json();
        String type = str(body, "meeting_type");
        String name = str(body, "meeting_name");
        if (name == null || name.isBlank()) throw new BackendServer.ApiError(400, 400, "meeting_name is required");
        if (!"instant".equals(type) && !"reservation".equals(type)) {
            throw new BackendServer.ApiError(400, 400, "meeting_type must be instant or reservation");
        }
        JsonObject m = new JsonObject();
        m.addProperty("reservation_id", UUID.randomUUID().toString().replace("-", ""));
        String number;
        do {
            number = String.valueOf(100_000_000 + RANDOM.nextInt(900_000_000));
        } while (meetingByNumber(number) != null);
        m.addProperty("meeting_number", number);
        m.addProperty("meeting_password", String.format("%06d", RANDOM.nextInt(1_000_000)));
        m.addProperty("meeting_type", type);
        m.addProperty("recurrence_type", "RECURRENCE_NONE");
        m.addProperty("owner_id", str(me, "user_id"));
        m.addProperty("owner_name", str(me, "real_name"));
        m.addProperty("meeting_url", "https://" + address() + "/join/" + number);
        apply(m, body);
        if ("instant".equals(type)) {
            long now = System.currentTimeMillis();
            m.addProperty("schedule_start_time", now);
            m.addProperty("schedule_end_time", now + 3_600_000);
        }
        meetings.put(str(m, "reservation_id"), m);
        return m.deepCopy();
    }

    /** Takes the editable fields of a create or update body; invitees become invited_users_details. */
    private static void apply(JsonObject m, JsonObject body) {
        for (String key : new String[]{"meeting_name", "meeting_description", "call_rate_type", "schedule_start_time",
                "schedule_end_time", "mute_upon_entry", "guest_dial_in", "watermark", "watermark_type"}) {
            if (body.has(key)) m.add(key, body.get(key));
        }
        if ("reservation".equals(str(m, "meeting_type"))
                && (!m.has("schedule_start_time") || !m.has("schedule_end_time")
                || m.get("schedule_end_time").getAsLong() <= m.get("schedule_start_time").getAsLong())) {
            throw new BackendServer.ApiError(400, 400, "a reservation needs a start before its end");
        }
        if (body.has("invited_users_ext")) m.add("invited_users_details", body.get("invited_users_ext").deepCopy());
        if (!m.has("invited_users_details")) m.add("invited_users_details", new JsonArray());
    }

    private static boolean concerns(JsonObject m, String imUserId) {
        if (imUserId.equals(str(m, "owner_id"))) return true;
        for (JsonElement u : m.getAsJsonArray("invited_users_details")) {
            if (imUserId.equals(str(u.getAsJsonObject(), "user_id"))) return true;
        }
        return false;
    }

    /** The meetings the user owns or is invited to, in creation order, one page. */
    private synchronized JsonElement list(BackendServer.Request r) {
        String me = str(user(me(r)), "user_id");
        JsonArray mine = new JsonArray();
        meetings.values().stream().filter(m -> concerns(m, me)).forEach(m -> mine.add(m.deepCopy()));
        return page(r, mine, "meeting_schedules");
    }

    private static JsonObject page(BackendServer.Request r, JsonArray all, String key) {
        int num = Math.max(1, Integer.parseInt(r.query().getOrDefault("page_num", "1")));
        int size = Math.max(1, Integer.parseInt(r.query().getOrDefault("page_size", "50")));
        JsonArray page = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) page.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("total_page_num", (all.size() + size - 1) / size);
        o.addProperty("total_size", all.size());
        o.add(key, page);
        return o;
    }

    private synchronized JsonObject visible(BackendServer.Request r) {
        String me = str(user(me(r)), "user_id");
        JsonObject m = meetings.get(r.params().get(0));
        if (m == null || !concerns(m, me)) throw new BackendServer.ApiError(404, 404, "no such meeting");
        return m.deepCopy();
    }

    private synchronized JsonObject owned(BackendServer.Request r) {
        JsonObject m = meetings.get(visible(r).get("reservation_id").getAsString());
        if (!str(user(me(r)), "user_id").equals(str(m, "owner_id"))) {
            throw new BackendServer.ApiError(403, 403, "only the owner may change the meeting");
        }
        return m;
    }

    private synchronized JsonElement update(BackendServer.Request r) {
        JsonObject m = owned(r);
        JsonObject changed = m.deepCopy();
        apply(changed, r.json());
        meetings.put(str(m, "reservation_id"), changed);
        return changed.deepCopy();
    }

    /** The owner ends a meeting: every call in it ends (the SDK engine stand-in is told). */
    private JsonElement stopMeeting(BackendServer.Request r) {
        JsonObject m = meetingByNumber(r.params().get(0));
        if (m == null) throw new BackendServer.ApiError(404, 404, "no such meeting");
        if (!str(user(me(r)), "user_id").equals(str(m, "owner_id"))) {
            throw new BackendServer.ApiError(403, 403, "only the owner may end the meeting");
        }
        synchronized (this) {
            running.remove(str(m, "meeting_number"));
        }
        SdkEngine.meetingStopped(str(m, "meeting_number"));
        return new JsonObject();
    }

    // ---- running meetings --------------------------------------------------------------------

    /** A copy of the running meeting's state (people by uuid, lecturer, pinned, live, recording, overlay, requests), or null. */
    public synchronized JsonObject room(String number) {
        JsonObject m = running.get(number);
        return m == null ? null : m.deepCopy();
    }

    /** Someone joins the running meeting (the SDK engine for this device; a test for another one). */
    public synchronized void enter(String number, String uuid, String displayName, boolean muteAudio, boolean muteVideo) {
        JsonObject m = running.computeIfAbsent(number, n -> {
            JsonObject o = new JsonObject();
            o.add("people", new JsonObject());
            o.add("requests", new JsonObject());
            o.addProperty("lecturer", "");
            o.addProperty("pinned", "");
            o.addProperty("live", false);
            o.addProperty("recording", false);
            return o;
        });
        JsonObject p = new JsonObject();
        p.addProperty("uuid", uuid);
        p.addProperty("displayName", displayName);
        p.addProperty("userId", uuid);
        p.addProperty("muteAudio", muteAudio);
        p.addProperty("muteVideo", muteVideo);
        p.addProperty("allowSelfUnmute", true);
        m.getAsJsonObject("people").add(uuid, p);
        SdkEngine.roomChanged(number);
    }

    /** Someone leaves; the meeting's state goes with the last one. */
    public synchronized void leave(String number, String uuid) {
        JsonObject m = running.get(number);
        if (m == null) return;
        m.getAsJsonObject("people").remove(uuid);
        if (m.getAsJsonObject("people").size() == 0) running.remove(number);
        else SdkEngine.roomChanged(number);
    }

    /** A device's link to the running meeting drops (network loss, or the meeting interrupted): its call ends with that reason and it is out (a test entry). */
    public void dropLink(String number, String uuid, CallManager.CallEndCode reason) {
        SdkEngine.linkDropped(number, uuid, reason.ordinal());
        leave(number, uuid);
    }

    /** A participant's own mute states (a self-unmute that the host forbade is refused by the SDK side). */
    public synchronized void selfMute(String number, String uuid, boolean muteAudio, boolean muteVideo) {
        JsonObject p = person(number, uuid);
        if (p == null) return;
        p.addProperty("muteAudio", muteAudio);
        p.addProperty("muteVideo", muteVideo);
        SdkEngine.roomChanged(number);
    }

    /** The host mutes participants (for a test whose host is not this device). */
    public synchronized void hostMute(String number, List<String> uuids, boolean allowSelfUnmute) {
        mute(running.get(number), uuids, allowSelfUnmute);
        SdkEngine.roomChanged(number);
    }

    /** The host lets participants unmute themselves (for a test whose host is not this device). */
    public synchronized void hostAllowUnmute(String number, List<String> uuids) {
        allowUnmute(running.get(number), uuids);
        SdkEngine.roomChanged(number);
    }

    /** A muted participant asks the host to be let speak. */
    public synchronized void requestUnmute(String number, String uuid) {
        JsonObject p = person(number, uuid);
        if (p == null) throw new BackendServer.ApiError(404, 404, "not in the meeting");
        running.get(number).getAsJsonObject("requests").addProperty(uuid, str(p, "displayName"));
        SdkEngine.roomChanged(number);
    }

    private JsonObject person(String number, String uuid) {
        JsonObject m = running.get(number);
        return m == null ? null : m.getAsJsonObject("people").getAsJsonObject(uuid);
    }

    /** A participant renames itself; the host may rename anyone. */
    private synchronized JsonElement rename(BackendServer.Request r) {
        String number = r.params().get(0);
        String me = str(user(me(r)), "user_id");
        JsonObject p = person(number, str(r.json(), "uuid"));
        String name = str(r.json(), "display_name");
        if (p == null || name == null || name.isBlank()) throw new BackendServer.ApiError(400, 400, "no such participant or no name");
        if (!me.equals(str(p, "uuid")) && !me.equals(str(meetingByNumber(number), "owner_id"))) {
            throw new BackendServer.ApiError(403, 403, "only the host may rename others");
        }
        p.addProperty("displayName", name);
        SdkEngine.roomChanged(number);
        return new JsonObject();
    }

    /** A host's change to the running meeting: the owner only, on a meeting someone is in. */
    private synchronized JsonElement hosted(BackendServer.Request r, java.util.function.BiConsumer<JsonObject, JsonObject> change) {
        String number = r.params().get(0);
        JsonObject meeting = meetingByNumber(number);
        if (meeting == null || !running.containsKey(number)) throw new BackendServer.ApiError(404, 404, "the meeting is not running");
        if (!str(user(me(r)), "user_id").equals(str(meeting, "owner_id"))) {
            throw new BackendServer.ApiError(403, 403, "only the host may do this");
        }
        change.accept(running.get(number), r.body().isBlank() ? new JsonObject() : r.json());
        SdkEngine.roomChanged(number);
        return new JsonObject();
    }

    private static void mute(JsonObject m, List<String> uuids, boolean allowSelfUnmute) {
        for (String uuid : uuids) {
            JsonObject p = m.getAsJsonObject("people").getAsJsonObject(uuid);
            if (p == null) continue;
            p.addProperty("muteAudio", true);
            p.addProperty("allowSelfUnmute", allowSelfUnmute);
        }
    }

    private static void unmute(JsonObject m, List<String> uuids) {
        for (String uuid : uuids) {
            JsonObject p = m.getAsJsonObject("people").getAsJsonObject(uuid);
            m.getAsJsonObject("requests").remove(uuid);
            if (p == null) continue;
            p.addProperty("muteAudio", false);
            p.addProperty("allowSelfUnmute", true);
        }
    }

    /** Each one may unmute itself again (its request answered); each is told so (its "allowed" count). */
    private static void allowUnmute(JsonObject m, List<String> uuids) {
        for (String uuid : uuids) {
            JsonObject p = m.getAsJsonObject("people").getAsJsonObject(uuid);
            m.getAsJsonObject("requests").remove(uuid);
            if (p == null) continue;
            p.addProperty("allowSelfUnmute", true);
            p.addProperty("allowed", p.has("allowed") ? p.get("allowed").getAsInt() + 1 : 1);
        }
    }

    /** Live or recording: one at a time per meeting, and the server's licence covers one meeting at a time. */
    private void start(JsonObject m, String what, int codes, JsonObject body) {
        if (m.get(what).getAsBoolean()) throw new BackendServer.ApiError(400, codes + 6, what + " already started");
        for (JsonObject other : running.values()) {
            if (other != m && other.get(what).getAsBoolean()) throw new BackendServer.ApiError(400, codes + 3, "licence limit reached");
        }
        m.addProperty(what, true);
        if ("live".equals(what)) m.addProperty("live_password", str(body, "live_password") == null ? "" : str(body, "live_password"));
    }

    private static List<String> list(JsonObject body, String key) {
        List<String> out = new ArrayList<>();
        if (body.has(key)) body.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
        if (out.isEmpty()) throw new BackendServer.ApiError(400, 400, key + " is required");
        return out;
    }

    private static boolean flag(JsonObject body, String key) {
        return body.has(key) && body.get(key).getAsBoolean();
    }

    private synchronized JsonElement delete(BackendServer.Request r) {
        meetings.remove(str(owned(r), "reservation_id"));
        return new JsonObject();
    }
}
