// Stand-in for the app backend's favourites: the chat messages a user collects, stored as posted
// (with an id, the owner and, unless given, the time of collecting), listed newest first by type
// and page, deleted by id; and users looked up by their IM id. State is kept in memory.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class FavouritesApi {
    private final BackendServer s;
    private final List<JsonObject> collections = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    private FavouritesApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        FavouritesApi api = new FavouritesApi(s);
        s.route("POST", "/v1/history/client/collection", api::collect);
        s.route("GET", "/v1/history/client/collection", api::list);
        s.route("DELETE", "/v1/history/client/collection", api::delete);
        s.route("GET", "/v2/userByIm", api::userByIm);
    }

    private static BackendServer.ApiError error(int status, String description) {
        return new BackendServer.ApiError(status, status, description);
    }

    private String imUserId(int userId) {
        return s.publicUser(userId).get("imUserId").getAsString();
    }

    /** Body: colType, msgs (the messages, oldest first), optional msgIds, toId, colExt, groupInfo, createTime. */
    private BackendServer.Reply collect(BackendServer.Request r) {
        int userId = s.requireUser(r);
        JsonObject c = r.json();
        if (!c.has("colType") || c.get("colType").getAsString().isEmpty()) throw error(400, "colType is required");
        if (!c.has("msgs") || !c.get("msgs").isJsonArray()) throw error(400, "msgs must be an array");
        if (!c.has("msgIds")) {
            List<String> ids = new ArrayList<>();
            for (JsonElement m : c.getAsJsonArray("msgs")) ids.add(m.getAsJsonObject().get("msg_id").getAsString());
            c.addProperty("msgIds", String.join(",", ids));
        }
        c.addProperty("id", String.valueOf(nextId.getAndIncrement()));
        c.addProperty("userId", userId);
        c.addProperty("fromId", imUserId(userId));
        if (!c.has("createTime")) c.addProperty("createTime", System.currentTimeMillis());
        collections.add(c);
        return BackendServer.ok(c);
    }

    /** ?fromId= (the signed-in IM user), colType= ("all" or a comma list), page= (from 1), pageSize=. */
    private BackendServer.Reply list(BackendServer.Request r) {
        int userId = s.requireUser(r);
        String fromId = r.query().get("fromId");
        if (fromId != null && !fromId.equals(imUserId(userId))) throw error(403, "not your favourites: " + fromId);
        int page;
        int size;
        try {
            page = Integer.parseInt(r.query().getOrDefault("page", "1"));
            size = Integer.parseInt(r.query().getOrDefault("pageSize", "20"));
        } catch (NumberFormatException e) {
            throw error(400, "bad number: " + e.getMessage());
        }
        if (page < 1 || size < 1) throw error(400, "page and pageSize start at 1");
        String colType = r.query().getOrDefault("colType", "all");
        List<String> types = Arrays.asList(colType.split(","));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : collections) {
            if (c.get("userId").getAsInt() == userId && (colType.equals("all") || types.contains(c.get("colType").getAsString()))) {
                mine.add(c);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong())
                .thenComparingInt(c -> Integer.parseInt(c.get("id").getAsString())).reversed());
        JsonArray entities = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) entities.add(mine.get(i).deepCopy());
        int totalPages = (mine.size() + size - 1) / size;
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("entities", entities);
        o.addProperty("totalElements", mine.size());
        o.addProperty("totalPages", totalPages);
        o.addProperty("number", page);
        o.addProperty("size", size);
        o.addProperty("last", page >= totalPages);
        return new BackendServer.Reply(200, o, Map.of());
    }

    /** ?ids= comma-separated ids of the user's favourites. */
    private BackendServer.Reply delete(BackendServer.Request r) {
        int userId = s.requireUser(r);
        List<String> ids = Arrays.asList(r.query().getOrDefault("ids", "").split(","));
        boolean removed = collections.removeIf(c -> c.get("userId").getAsInt() == userId && ids.contains(c.get("id").getAsString()));
        if (!removed) throw error(404, "no such favourite: " + ids);
        return BackendServer.ok(null);
    }

    /** ?imUsername= */
    private BackendServer.Reply userByIm(BackendServer.Request r) {
        s.requireUser(r);
        String im = r.query().get("imUsername");
        synchronized (s) {
            for (JsonObject u : s.users().values()) {
                if (u.get("imUserId").getAsString().equals(im)) return BackendServer.ok(s.publicUser(u.get("id").getAsInt()));
            }
        }
        throw error(404, "no user with IM id " + im);
    }
}
