// Stand-in for the app backend's own conference service: signed-in users create conferences
// (name, video or audio, optional password, recording), join them by conference id and password,
// list the ones they created or joined page by page, and read one with its members. A conference
// runs until the meeting server ends it (end()); joining an ended one fails with 3000307.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ConferenceApi {
    /** Error code the app reads as "the conference has ended". */
    public static final long CONFERENCE_ENDED = 3000307;
    private static final Map<BackendServer, ConferenceApi> APIS = new WeakHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final BackendServer s;
    private final List<JsonObject> conferences = new ArrayList<>();      // guarded by this
    private final Map<Integer, Set<Integer>> members = new HashMap<>();  // id -> user ids

    private ConferenceApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        ConferenceApi api = new ConferenceApi(s);
        synchronized (APIS) {
            APIS.put(s, api);
        }
        s.route("POST", "/v2/own/conference/create", api::create);
        s.route("POST", "/v2/own/conference/tryToJoin", api::tryToJoin);
        s.route("GET", "/v2/own/conference/created", r -> api.page(r, true));
        s.route("GET", "/v2/own/conference/joined", r -> api.page(r, false));
        s.route("GET", "/v2/own/conference/totalDetail/{id}", api::detail);
    }

    /** The meeting server ends the conference with this conference id (everyone has left). */
    public static void end(BackendServer s, String conferenceId) {
        ConferenceApi api;
        synchronized (APIS) {
            api = APIS.get(s);
        }
        synchronized (api) {
            JsonObject c = api.find(null, conferenceId);
            c.addProperty("conferenceState", 0);
            c.addProperty("endTime", System.currentTimeMillis());
            c.addProperty("lastUpdateTime", System.currentTimeMillis());
        }
    }

    private synchronized BackendServer.Reply create(BackendServer.Request r) {
        int userId = s.requireUser(r);
        JsonObject body = r.json();
        String name = str(body, "conferenceName");
        if (name == null || name.isBlank()) throw new BackendServer.ApiError(400, 400, "conferenceName is required");
        String password = str(body, "conferencePassword");
        long now = System.currentTimeMillis();
        JsonObject c = new JsonObject();
        c.addProperty("id", conferences.size() + 1);
        String conferenceId;
        do {
            conferenceId = String.valueOf(10_000_000 + RANDOM.nextInt(90_000_000));
        } while (find(null, conferenceId) != null);
        c.addProperty("conferenceId", conferenceId);
        c.addProperty("conferenceName", name);
        c.addProperty("conferencePassword", password == null || password.isEmpty() ? null : password);
        c.addProperty("conferenceState", 1);
        c.addProperty("conferenceType", "own");
        c.addProperty("createTime", now);
        c.addProperty("lastUpdateTime", now);
        c.addProperty("endTime", 0);
        c.addProperty("creatorId", userId);
        c.addProperty("isRecord", bool(body, "isRecord"));
        c.addProperty("isVideo", bool(body, "isVideo"));
        c.addProperty("isRegion", bool(body, "isRegion"));
        c.addProperty("tenantId", s.publicUser(userId).get("tenantId").getAsInt());
        conferences.add(c);
        members.put(c.get("id").getAsInt(), new LinkedHashSet<>(List.of(userId)));
        return BackendServer.ok(joined(c, userId));
    }

    private synchronized BackendServer.Reply tryToJoin(BackendServer.Request r) {
        int userId = s.requireUser(r);
        JsonObject body = r.json();
        JsonObject c = find(body.has("id") ? body.get("id").getAsInt() : null, str(body, "conferenceId"));
        if (c == null) throw new BackendServer.ApiError(404, 404, "no such conference");
        if (c.get("conferenceState").getAsInt() == 0) {
            throw new BackendServer.ApiError(400, CONFERENCE_ENDED, "the conference has ended");
        }
        String password = str(c, "conferencePassword");
        if (password != null && !password.equals(str(body, "conferencePassword"))) {
            throw new BackendServer.ApiError(400, 400, "wrong conference password");
        }
        members.get(c.get("id").getAsInt()).add(userId);
        c.addProperty("lastUpdateTime", System.currentTimeMillis());
        return BackendServer.ok(joined(c, userId));
    }

    /** Newest first, page (from 0) of size; created ones or those joined that others created. */
    private synchronized BackendServer.Reply page(BackendServer.Request r, boolean created) {
        int userId = s.requireUser(r);
        int page = Math.max(0, intQuery(r, "page", 0));
        int size = Math.max(1, intQuery(r, "size", 20));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : conferences) {
            boolean own = c.get("creatorId").getAsInt() == userId;
            if (created ? own : !own && members.get(c.get("id").getAsInt()).contains(userId)) mine.add(0, c);
        }
        JsonArray entities = new JsonArray();
        for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) {
            entities.add(mine.get(i).deepCopy());
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("entities", entities);
        o.addProperty("numberOfElements", entities.size());
        o.addProperty("totalElements", mine.size());
        o.addProperty("totalPages", (mine.size() + size - 1) / size);
        o.addProperty("last", (page + 1) * size >= mine.size());
        return new BackendServer.Reply(200, o, Map.of());
    }

    private synchronized BackendServer.Reply detail(BackendServer.Request r) {
        s.requireUser(r);
        JsonObject c = null;
        try {
            c = find(Integer.parseInt(r.params().get(0)), null);
        } catch (NumberFormatException ignored) {
        }
        if (c == null) throw new BackendServer.ApiError(404, 404, "no such conference: " + r.params().get(0));
        JsonObject e = c.deepCopy();
        int creatorId = c.get("creatorId").getAsInt();
        JsonObject creator = s.publicUser(creatorId);
        e.add("creatorAvatar", creator.get("avatar"));
        e.addProperty("creatorGender", creator.get("gender").getAsString());
        e.add("creatorRealName", creator.get("realName"));
        JsonArray users = new JsonArray();
        for (int id : members.get(c.get("id").getAsInt())) {
            JsonObject u = s.publicUser(id);
            JsonObject m = new JsonObject();
            m.addProperty("id", id);
            m.add("realName", u.get("realName"));
            m.add("avatar", u.get("avatar"));
            m.addProperty("gender", u.get("gender").getAsString());
            m.add("imUsername", u.get("imUserId"));
            m.addProperty("isCreator", id == creatorId);
            m.addProperty("isHost", id == creatorId);
            m.addProperty("allowVideoState", c.get("isVideo").getAsBoolean());
            users.add(m);
        }
        e.add("userList", users);
        return BackendServer.ok(e);
    }

    /** The conference as the one who joined it sees it. */
    private JsonObject joined(JsonObject c, int userId) {
        JsonObject e = c.deepCopy();
        boolean creator = c.get("creatorId").getAsInt() == userId;
        e.add("creatorName", s.publicUser(c.get("creatorId").getAsInt()).get("realName"));
        e.addProperty("isCreator", creator);
        e.addProperty("isHost", creator);
        return e;
    }

    private JsonObject find(Integer id, String conferenceId) {
        for (JsonObject c : conferences) {
            if (id != null ? c.get("id").getAsInt() == id : c.get("conferenceId").getAsString().equals(conferenceId)) return c;
        }
        return null;
    }

    private static int intQuery(BackendServer.Request r, String key, int fallback) {
        try {
            return Integer.parseInt(r.query().get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
