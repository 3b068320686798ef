// Stand-in for the app backend's task service: tasks with receivers and cc users, the four task
// lists and their filters, details with logs, comments, finishing by receiver or creator,
// close/open, modify, delete and attachment slots; the company's user list for the member picker;
// and file upload/download for attachments. State is kept in memory.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class TaskApi {
    /** Error code the app reads as "pick a time later than now". */
    static final long TIME_IN_PAST = 1000001;
    private static final String[] REMINDS = {"weekRemind", "dayRemind", "hourRemind", "halfHourRemind",
            "quarterRemind", "fiveMinutesRemind", "onTimeRemind"};

    private final BackendServer s;
    private final Map<Integer, JsonObject> tasks = new LinkedHashMap<>();
    private final List<JsonObject> receivers = new ArrayList<>();
    private final List<JsonObject> ccs = new ArrayList<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private int nextId = 1;

    private TaskApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        TaskApi api = new TaskApi(s);
        s.route("POST", "/v2/tasks", api::create);
        s.route("GET", "/v2/tasksByReceiver", r -> api.list(r, (t, me) -> {
            JsonObject rec = api.receiverOf(t, me);
            return rec != null && matches(r, "receiverStatus", rec) && matches(r, "taskStatus", t);
        }));
        s.route("GET", "/v2/tasksByCreator", r -> api.list(r, (t, me) -> creator(t) == me && matches(r, "taskStatus", t)));
        s.route("GET", "/v2/tasksByCc", r -> api.list(r, (t, me) -> api.isCc(t, me) && matches(r, "taskStatus", t)));
        s.route("GET", "/v2/tasksByUser", r -> api.list(r, (t, me) -> creator(t) == me || api.receiverOf(t, me) != null));
        s.route("GET", "/v2/tasks/{id}/details", api::details);
        s.route("POST", "/v2/tasks/{id}/comments", api::comment);
        s.route("DELETE", "/v2/tasks/{id}/attachments", api::deleteAttachments);
        s.route("PUT", "/v2/tasks/{id}/{action}", api::act);
        s.route("PUT", "/v2/tasks/{id}", api::modify);
        s.route("DELETE", "/v2/tasks/{id}", api::delete);
        s.route("GET", "/v2/companies/{company}/users/base", api::companyUsers);
    }

    private interface TaskFilter {
        boolean test(JsonObject task, int me);
    }

    private static int creator(JsonObject t) {
        return t.get("userId").getAsInt();
    }

    /** Whether the query has no such key or it equals the object's status. */
    private static boolean matches(BackendServer.Request r, String key, JsonObject o) {
        String v = r.query().get(key);
        return v == null || v.equals(o.get("status").getAsString());
    }

    private static BackendServer.ApiError error(int http, String text) {
        return new BackendServer.ApiError(http, http, text);
    }

    private JsonObject user(int id) {
        JsonObject u = s.publicUser(id);
        if (u == null) throw error(400, "no such user: " + id);
        JsonObject o = new JsonObject();
        o.add("avatar", u.get("avatar"));
        o.addProperty("gender", u.get("gender").getAsString());
        o.addProperty("id", id);
        o.add("imUsername", u.get("imUserId"));
        o.add("realName", u.get("realName"));
        return o;
    }

    private JsonObject receiverOf(JsonObject t, int userId) {
        for (JsonObject r : receivers) {
            if (r.get("taskId").getAsInt() == t.get("id").getAsInt() && r.get("userId").getAsInt() == userId) return r;
        }
        return null;
    }

    private boolean isCc(JsonObject t, int userId) {
        return of(ccs, t).stream().anyMatch(c -> c.get("userId").getAsInt() == userId);
    }

    private static List<JsonObject> of(List<JsonObject> rows, JsonObject t) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) if (o.get("taskId").getAsInt() == t.get("id").getAsInt()) out.add(o);
        return out;
    }

    /** Rows with their user object, as the app reads them. */
    private JsonArray withUsers(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) {
            JsonObject copy = o.deepCopy();
            copy.add("user", user(o.get("userId").getAsInt()));
            out.add(copy);
        }
        return out;
    }

    private JsonObject task(BackendServer.Request r, int me, boolean creatorOnly) {
        JsonObject t;
        try {
            t = tasks.get(Integer.parseInt(r.params().get(0)));
        } catch (NumberFormatException e) {
            t = null;
        }
        if (t == null) throw error(404, "no such task: " + r.params().get(0));
        if (creator(t) != me && (creatorOnly || (receiverOf(t, me) == null && !isCc(t, me)))) {
            throw error(403, "not allowed for this task");
        }
        return t;
    }

    private JsonObject log(JsonObject t, int userId, int type, String content) {
        long now = System.currentTimeMillis();
        JsonObject l = row(t, userId, now);
        l.addProperty("content", content);
        l.addProperty("type", type);
        l.addProperty("scheduleId", 0);
        logs.add(l);
        t.addProperty("lastUpdateTime", now);
        return l;
    }

    private JsonObject row(JsonObject t, int userId, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.addProperty("taskId", t.get("id").getAsInt());
        o.addProperty("tenantId", t.get("tenantId").getAsInt());
        o.addProperty("userId", userId);
        o.addProperty("createTime", now);
        o.addProperty("lastUpdateTime", now);
        return o;
    }

    /** Title, description, deadline, reminders, attachments, receivers and cc from a create/modify body. */
    private void apply(JsonObject t, JsonObject body, long now) {
        String title = body.has("title") ? body.get("title").getAsString() : "";
        if (title.isBlank()) throw error(400, "title is required");
        JsonArray receiverIds = body.has("receiverUserIdList") ? body.getAsJsonArray("receiverUserIdList") : new JsonArray();
        if (receiverIds.isEmpty()) throw error(400, "receiverUserIdList is required");
        if (!body.has("deadTime") || body.get("deadTime").getAsLong() <= now) {
            throw new BackendServer.ApiError(400, TIME_IN_PAST, "deadTime must be later than now");
        }
        JsonArray ccIds = body.has("ccUserIdList") ? body.getAsJsonArray("ccUserIdList") : new JsonArray();
        for (JsonElement id : receiverIds) user(id.getAsInt());
        for (JsonElement id : ccIds) user(id.getAsInt());
        t.addProperty("title", title);
        t.addProperty("description", body.has("description") ? body.get("description").getAsString() : "");
        t.addProperty("deadTime", body.get("deadTime").getAsLong());
        for (String k : REMINDS) t.addProperty(k, body.has(k) && body.get(k).getAsBoolean());
        for (int i = 1; i <= 9; i++) {
            t.add("attachment" + i, body.get("attachment" + i));
            t.add("attachment" + i + "Name", body.get("attachment" + i + "Name"));
        }
        List<JsonObject> old = of(receivers, t);
        receivers.removeAll(old);
        for (JsonElement id : receiverIds) {
            JsonObject kept = old.stream().filter(o -> o.get("userId").getAsInt() == id.getAsInt()).findFirst().orElse(null);
            if (kept == null) {
                kept = row(t, id.getAsInt(), now);
                kept.addProperty("status", 0);
                kept.addProperty("scheduleId", 0);
            }
            if (receiverOf(t, id.getAsInt()) == null) receivers.add(kept);
        }
        ccs.removeAll(of(ccs, t));
        for (JsonElement id : ccIds) if (!isCc(t, id.getAsInt())) ccs.add(row(t, id.getAsInt(), now));
    }

    private BackendServer.Reply create(BackendServer.Request r) {
        int me = s.requireUser(r);
        JsonObject body = r.json();
        long now = System.currentTimeMillis();
        synchronized (this) {
            JsonObject t = new JsonObject();
            t.addProperty("id", nextId++);
            t.addProperty("tenantId", s.publicUser(me).get("tenantId").getAsInt());
            t.addProperty("userId", me);
            t.addProperty("status", 0);
            t.addProperty("createTime", now);
            t.addProperty("lastUpdateTime", now);
            apply(t, body, now);
            tasks.put(t.get("id").getAsInt(), t);
            log(t, me, 0, "create_task");
            return BackendServer.ok(t.deepCopy());
        }
    }

    private BackendServer.Reply modify(BackendServer.Request r) {
        int me = s.requireUser(r);
        JsonObject body = r.json();
        synchronized (this) {
            JsonObject t = task(r, me, true);
            JsonObject changed = t.deepCopy();
            List<JsonObject> oldReceivers = of(receivers, t);
            List<JsonObject> oldCcs = of(ccs, t);
            try {
                apply(changed, body, System.currentTimeMillis());
            } catch (RuntimeException e) {
                receivers.removeAll(of(receivers, t));
                receivers.addAll(oldReceivers);
                ccs.removeAll(of(ccs, t));
                ccs.addAll(oldCcs);
                throw e;
            }
            changed.entrySet().forEach(e -> t.add(e.getKey(), e.getValue()));
            log(t, me, 0, "modify_task");
            return BackendServer.ok(t.deepCopy());
        }
    }

    private BackendServer.Reply list(BackendServer.Request r, TaskFilter filter) {
        int me = s.requireUser(r);
        JsonArray out = new JsonArray();
        synchronized (this) {
            for (JsonObject t : tasks.values()) {
                if (!filter.test(t, me)) continue;
                JsonObject e = t.deepCopy();
                for (int i = 1; i <= 9; i++) {   // the list's slots are text, empty when unused
                    if (e.get("attachment" + i).isJsonNull()) e.addProperty("attachment" + i, "");
                }
                e.addProperty("period", "");     // schedule fields of the shared list shape
                e.addProperty("periodicType", "");
                e.add("scheduleReceiverList", new JsonArray());
                e.add("user", user(creator(t)));
                JsonObject mine = receiverOf(t, me);
                JsonArray own = withUsers(mine == null ? List.of() : List.of(mine));
                e.add("taskReceiver", own.isEmpty() ? null : own.get(0));
                e.add("taskReceiverList", withUsers(of(receivers, t)));
                out.add(e);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("entities", out);
        o.addProperty("numberOfElements", out.size());
        return new BackendServer.Reply(200, o, Map.of());
    }

    private BackendServer.Reply details(BackendServer.Request r) {
        int me = s.requireUser(r);
        synchronized (this) {
            JsonObject t = task(r, me, false);
            JsonObject task = t.deepCopy();
            task.add("user", user(creator(t)));
            JsonObject e = new JsonObject();
            e.add("task", task);
            e.add("taskCcList", withUsers(of(ccs, t)));
            e.add("taskLogList", withUsers(of(logs, t)));
            e.add("taskReceiverList", withUsers(of(receivers, t)));
            BackendServer.Reply reply = BackendServer.ok(e);
            reply.body().getAsJsonObject().addProperty("responseDate", System.currentTimeMillis());
            return reply;
        }
    }

    private BackendServer.Reply comment(BackendServer.Request r) {
        int me = s.requireUser(r);
        JsonElement content = r.json().get("content");
        if (content == null || !content.isJsonPrimitive() || content.getAsString().isBlank()) {
            throw error(400, "content is required");
        }
        synchronized (this) {
            return BackendServer.ok(log(task(r, me, false), me, 1, content.getAsString()).deepCopy());
        }
    }

    /** finishByReceiver/unfinishByReceiver (the caller's own row), finishByCreator/unfinishByCreator
     *  (the row of body's userId, by the creator), close/open (by the creator). */
    private BackendServer.Reply act(BackendServer.Request r) {
        int me = s.requireUser(r);
        String action = r.params().get(1);
        synchronized (this) {
            if (action.equals("close") || action.equals("open")) {
                JsonObject t = task(r, me, true);
                t.addProperty("status", action.equals("close") ? 1 : 0);
                log(t, me, 0, action + "_task");
                return BackendServer.ok(t.deepCopy());
            }
            boolean byCreator = action.endsWith("ByCreator");
            if (!byCreator && !action.endsWith("ByReceiver")) throw error(404, "no such action: " + action);
            JsonObject t = task(r, me, byCreator);
            int userId = me;
            if (byCreator) {
                JsonElement id = r.json().get("userId");
                if (id == null) throw error(400, "userId is required");
                userId = id.getAsInt();
            }
            JsonObject rec = receiverOf(t, userId);
            if (rec == null) throw error(byCreator ? 404 : 403, "not a receiver of this task: " + userId);
            boolean finish = action.startsWith("finish");
            rec.addProperty("status", finish ? 1 : 0);
            rec.addProperty("lastUpdateTime", System.currentTimeMillis());
            log(t, me, 0, finish ? "tag_task_finish" : "tag_task_unfinish");
            return BackendServer.ok(rec.deepCopy());
        }
    }

    private BackendServer.Reply delete(BackendServer.Request r) {
        int me = s.requireUser(r);
        synchronized (this) {
            JsonObject t = task(r, me, true);
            tasks.remove(t.get("id").getAsInt());
            receivers.removeAll(of(receivers, t));
            ccs.removeAll(of(ccs, t));
            logs.removeAll(of(logs, t));
            return BackendServer.ok(null);
        }
    }

    /** ?list=1,3 empties those attachment slots. */
    private BackendServer.Reply deleteAttachments(BackendServer.Request r) {
        int me = s.requireUser(r);
        synchronized (this) {
            JsonObject t = task(r, me, true);
            for (String slot : r.query().getOrDefault("list", "").split(",")) {
                if (!slot.matches("[1-9]")) throw error(400, "not an attachment slot: " + slot);
                t.add("attachment" + slot, null);
                t.add("attachment" + slot + "Name", null);
            }
            return BackendServer.ok(null);
        }
    }

    /** The company's users, paged (?page= from 0, ?size=). */
    private BackendServer.Reply companyUsers(BackendServer.Request r) {
        s.requireUser(r);
        int page = Integer.parseInt(r.query().getOrDefault("page", "0"));
        int size = Integer.parseInt(r.query().getOrDefault("size", "20"));
        List<Integer> ids = new ArrayList<>();
        synchronized (s) {
            for (JsonObject u : s.users().values()) {
                if (u.get("tenantId").getAsString().equals(r.params().get(0))) ids.add(u.get("id").getAsInt());
            }
        }
        JsonArray entities = new JsonArray();
        for (int i = page * size; i < Math.min(ids.size(), (page + 1) * size); i++) entities.add(s.publicUser(ids.get(i)));
        int pages = (ids.size() + size - 1) / size;
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("entities", entities);
        o.addProperty("numberOfElements", entities.size());
        o.addProperty("totalPages", pages);
        o.addProperty("last", page >= pages - 1);
        return new BackendServer.Reply(200, o, Map.of());
    }
}
