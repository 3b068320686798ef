// Stand-in for the app backend's search and to-do endpoints: the user search of a tenant over the
// server's users, and each user's to-do and @me entries (what the app adds; listed, removed),
// kept in memory.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers user searches by reading the server's users under the server's own lock, keeping the
 * caller's tenant and cutting the matches into pages of "size" from "page" zero. To-do entries sit
 * in a concurrent map of per-user lists, and each list is locked on itself while it is read or
 * changed.
 */
final class SearchApi {
    private final BackendServer s;
    private final Map<Integer, List<JsonObject>> todos = new ConcurrentHashMap<>();   // user id -> entries
    private final AtomicInteger nextTodoId = new AtomicInteger(1);

    private SearchApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        SearchApi api = new SearchApi(s);
        s.route("GET", "/v1/tenants/{tenant}/users/search", api::searchUsers);
        s.route("POST", "/v2/user/addTodoList", api::addTodo);
        s.route("GET", "/v2/user/todoList", api::todoList);
        s.route("DELETE", "/v2/user/removeTodo", api::removeTodo);
    }

    private static int number(BackendServer.Request r, String key, int fallback) {
        try {
            return r.query().containsKey(key) ? Integer.parseInt(r.query().get(key)) : fallback;
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(400, 400, key + " must be a number");
        }
    }

    /** Users of the caller's tenant whose user name, real name, alias or pinyin contains "username" (any case), paged. */
    private BackendServer.Reply searchUsers(BackendServer.Request r) {
        int me = s.requireUser(r);
        String text = r.query().getOrDefault("username", "").toLowerCase(Locale.ROOT);
        if (text.isEmpty()) throw new BackendServer.ApiError(400, 400, "username is required");
        int page = number(r, "page", 0), size = number(r, "size", 20);
        List<JsonObject> found = new ArrayList<>();
        synchronized (s) {
            String tenant = s.users().get(me).get("tenantId").getAsString();
            if (!tenant.equals(r.params().get(0))) throw new BackendServer.ApiError(403, 403, "not your tenant");
            for (JsonObject u : s.users().values()) {
                if (!tenant.equals(u.get("tenantId").getAsString())) continue;
                for (String key : new String[]{"username", "realName", "alias", "pinyin"}) {
                    JsonElement v = u.get(key);
                    if (v != null && v.isJsonPrimitive() && v.getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                        found.add(u);
                        break;
                    }
                }
            }
        }
        JsonArray entities = new JsonArray();
        for (JsonObject u : found.subList(Math.min(page * size, found.size()), Math.min((page + 1) * size, found.size()))) {
            JsonObject e = new JsonObject();
            e.add("id", u.get("id"));
            e.add("realName", u.get("realName"));
            e.add("username", u.get("username"));
            e.add("alias", u.get("alias"));
            e.add("userPinyin", u.get("pinyin"));
            e.add("image", u.get("avatar"));
            e.add("mobilephone", u.get("mobilePhone"));
            e.add("easemobName", u.get("imUserId"));
            entities.add(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.addProperty("numberOfElements", entities.size());
        o.addProperty("totalElements", found.size());
        o.add("entities", entities);
        return new BackendServer.Reply(200, o, Map.of());
    }

    /** Adds {type (1 to-do, 2 @me), msgId, msgEntity} to the caller's list, unread (status 0). */
    private BackendServer.Reply addTodo(BackendServer.Request r) {
        int me = s.requireUser(r);
        JsonObject item = r.json();
        if (!item.has("msgId") || !item.has("msgEntity")) throw new BackendServer.ApiError(400, 400, "msgId and msgEntity are required");
        item.addProperty("id", nextTodoId.getAndIncrement());
        item.addProperty("status", 0);
        if (!item.has("type")) item.addProperty("type", 1);
        item.addProperty("createTime", System.currentTimeMillis());
        List<JsonObject> mine = todos.computeIfAbsent(me, k -> new ArrayList<>());
        synchronized (mine) {
            mine.add(item);
        }
        return BackendServer.ok(item);
    }

    /** The caller's entries, newest first, only those of "type" when it is given. */
    private BackendServer.Reply todoList(BackendServer.Request r) {
        int me = s.requireUser(r);
        String type = r.query().get("type");
        JsonArray entities = new JsonArray();
        List<JsonObject> mine = todos.getOrDefault(me, new ArrayList<>());
        synchronized (mine) {
            for (int i = mine.size() - 1; i >= 0; i--) {
                if (type == null || type.equals(mine.get(i).get("type").getAsString())) entities.add(mine.get(i).deepCopy());
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("entities", entities);
        return new BackendServer.Reply(200, o, Map.of());
    }

    private BackendServer.Reply removeTodo(BackendServer.Request r) {
        int me = s.requireUser(r);
        String id = r.query().get("todoId");
        List<JsonObject> mine = todos.getOrDefault(me, new ArrayList<>());
        synchronized (mine) {
            if (!mine.removeIf(t -> t.get("id").getAsString().equals(id))) {
                throw new BackendServer.ApiError(404, 404, "no such to-do: " + id);
            }
        }
        return BackendServer.ok(null);
    }
}
