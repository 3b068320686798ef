// Stand-in for the app backend's stickers (each user's own images: added, listed by rank, highest
// first, deleted by id) and the expiry times of time-limited messages (registered by the sender,
// asked for as milliseconds left). State is kept in memory.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class StickersApi {
    private final BackendServer s;
    private final List<JsonObject> stickers = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, Long> expireTimes = new ConcurrentHashMap<>();

    private StickersApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        StickersApi api = new StickersApi(s);
        s.route("POST", "/v2/stickers", api::add);
        s.route("GET", "/v2/stickers", api::list);
        s.route("DELETE", "/v2/stickers/{id}", api::delete);
        s.route("POST", "/v2/limitMsg", api::addLimitMsg);
        s.route("GET", "/v2/limitMsg/getExpireTimeByMsgId", api::expireTime);
    }

    private static BackendServer.ApiError error(int status, String description) {
        return new BackendServer.ApiError(status, status, description);
    }

    /** Body: url, type, md5, optional width, height, groupName; a new sticker ranks above the user's others. */
    private BackendServer.Reply add(BackendServer.Request r) {
        int userId = s.requireUser(r);
        JsonObject st = r.json();
        if (!st.has("url") || st.get("url").getAsString().isEmpty()) throw error(400, "url is required");
        int rank = 0;
        for (JsonObject o : stickers) {
            if (o.get("userId").getAsInt() == userId) rank = Math.max(rank, o.get("rank").getAsInt());
        }
        st.addProperty("id", nextId.getAndIncrement());
        st.addProperty("userId", userId);
        st.addProperty("rank", rank + 1);
        if (!st.has("groupName")) st.addProperty("groupName", "");
        stickers.add(st);
        return BackendServer.ok(st);
    }

    /** ?page= (from 0), size=, groupName= (empty: every group). */
    private BackendServer.Reply list(BackendServer.Request r) {
        int userId = s.requireUser(r);
        int page;
        int size;
        try {
            page = Integer.parseInt(r.query().getOrDefault("page", "0"));
            size = Integer.parseInt(r.query().getOrDefault("size", "20"));
        } catch (NumberFormatException e) {
            throw error(400, "bad number: " + e.getMessage());
        }
        if (page < 0 || size < 1) throw error(400, "page starts at 0, size at 1");
        String group = r.query().getOrDefault("groupName", "");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : stickers) {
            if (o.get("userId").getAsInt() == userId && (group.isEmpty() || group.equals(o.get("groupName").getAsString()))) mine.add(o);
        }
        mine.sort(Comparator.comparingInt((JsonObject o) -> o.get("rank").getAsInt()).reversed());
        JsonArray entities = new JsonArray();
        for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) entities.add(mine.get(i).deepCopy());
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("entities", entities);
        o.addProperty("totalElements", mine.size());
        o.addProperty("number", page);
        o.addProperty("size", size);
        o.addProperty("last", (page + 1) * size >= mine.size());
        return new BackendServer.Reply(200, o, Map.of());
    }

    private BackendServer.Reply delete(BackendServer.Request r) {
        int userId = s.requireUser(r);
        String id = r.params().get(0);
        if (!stickers.removeIf(o -> o.get("userId").getAsInt() == userId && o.get("id").getAsString().equals(id))) {
            throw error(404, "no such sticker: " + id);
        }
        return BackendServer.ok(null);
    }

    /** Body: msgId, expireTime (when the message runs out, in ms since 1970). */
    private BackendServer.Reply addLimitMsg(BackendServer.Request r) {
        s.requireUser(r);
        JsonObject body = r.json();
        if (!body.has("msgId") || !body.has("expireTime")) throw error(400, "msgId and expireTime are required");
        expireTimes.put(body.get("msgId").getAsString(), body.get("expireTime").getAsLong());
        return BackendServer.ok(null);
    }

    /** ?msgId=; the entity is the milliseconds left, 0 once run out. */
    private BackendServer.Reply expireTime(BackendServer.Request r) {
        s.requireUser(r);
        Long at = expireTimes.get(r.query().getOrDefault("msgId", ""));
        if (at == null) throw error(404, "no time-limited message " + r.query().get("msgId"));
        return BackendServer.ok(new JsonPrimitive(Math.max(0, at - System.currentTimeMillis())));
    }
}
