// Stand-in for the app backend's schedule service: schedules with their receivers (picked users and the members of
// picked organisations), repeat rules (none, daily, weekly days, monthly days), reminders, logs and
// comments, accept/refuse, month counts and day lists of the signed-in user; all in memory.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes the schedule endpoints to handlers on one instance, and each of those handlers is
 * synchronized on it, so the three maps keyed by schedule id (bodies, receiver records, logs)
 * change together. One counter hands out ids to schedules, receiver records and log entries alike.
 * Create and modify first pass the body through checked, which fills defaults and derives the
 * reminder window; then setReceivers rebuilds the receiver list and log appends an entry. Month
 * and day lists run every schedule through occursOn in the system's default time zone, counting
 * only what the caller created or receives.
 */
final class ScheduleApi {
    /** Error code the app reads as "pick a time later than now". */
    static final long BAD_TIME = 1000001;
    /** Error code the app reads as "this schedule no longer exists". */
    static final long NO_SCHEDULE = 1001502;
    private static final String[] PERIODS = {"ONCE", "DAILY", "WEEKLY", "MONTHLY"};
    private static final String[] REMINDS = {null, "fiveMinutesRemind", "quarterRemind", "halfHourRemind",
            "hourRemind", "dayRemind", "weekRemind"};
    private static final long[] REMIND_MINUTES = {0, 5, 15, 30, 60, 24 * 60, 7 * 24 * 60};

    private final BackendServer s;
    private final Map<Integer, JsonObject> schedules = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> receivers = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> logs = new LinkedHashMap<>();
    private int nextId = 1;

    private ScheduleApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        ScheduleApi api = new ScheduleApi(s);
        s.route("POST", "/v2/scheduleInfo", api::create);
        s.route("PUT", "/v2/scheduleInfo/{id}", api::modify);
        s.route("DELETE", "/v2/scheduleInfo", api::delete);
        s.route("GET", "/v2/scheduleInfo/month", api::month);
        s.route("GET", "/v2/scheduleInfo/day", api::day);
        s.route("GET", "/v2/scheduleInfo/scheduleReceiverList", api::receiverList);
        s.route("GET", "/v2/scheduleInfo/by/binddata", api::byBindData);
        s.route("GET", "/v2/schedules/{id}/details", api::details);
        s.route("POST", "/v2/schedules/{id}/accept", r -> api.answer(r, 1, "schedule_accepted"));
        s.route("POST", "/v2/schedules/{id}/refuse", r -> api.answer(r, 2, "schedule_refused"));
        s.route("POST", "/v2/schedules/{id}/comment", api::comment);
    }

    // ---- schedules -----------------------------------------------------------------------------

    private synchronized BackendServer.Reply create(BackendServer.Request r) {
        int me = s.requireUser(r);
        JsonObject body = checked(r.json());
        int id = nextId++;
        long now = System.currentTimeMillis();
        body.addProperty("id", id);
        body.addProperty("userId", me);
        body.addProperty("tenantId", s.publicUser(me).get("tenantId").getAsInt());
        body.addProperty("createTime", now);
        body.addProperty("lastUpdateTime", now);
        schedules.put(id, body);
        receivers.put(id, new ArrayList<>());
        logs.put(id, new ArrayList<>());
        setReceivers(body, me);
        log(id, me, 0, "schedule_created");
        return BackendServer.ok(body.deepCopy());
    }

    private synchronized BackendServer.Reply modify(BackendServer.Request r) {
        int me = s.requireUser(r);
        JsonObject old = own(r, me, r.params().get(0));
        JsonObject body = checked(r.json());
        for (String key : List.of("id", "userId", "tenantId", "createTime")) body.add(key, old.get(key));
        body.addProperty("lastUpdateTime", System.currentTimeMillis());
        schedules.put(body.get("id").getAsInt(), body);
        setReceivers(body, me);
        log(body.get("id").getAsInt(), me, 0, "schedule_modified");
        return BackendServer.ok(body.deepCopy());
    }

    private synchronized BackendServer.Reply delete(BackendServer.Request r) {
        int me = s.requireUser(r);
        int id = own(r, me, r.query().get("scheduleId")).get("id").getAsInt();
        schedules.remove(id);
        receivers.remove(id);
        logs.remove(id);
        return BackendServer.ok(null);
    }

    /** Days of the month with the signed-in user's schedules on them, and how many. */
    private synchronized BackendServer.Reply month(BackendServer.Request r) {
        int me = s.requireUser(r);
        LocalDate first = LocalDate.of(number(r.query().get("year")), number(r.query().get("month")), 1);
        JsonArray days = new JsonArray();
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            int count = 0;
            for (JsonObject sc : schedules.values()) {
                if (visible(sc, me) && occursOn(sc, d)) count++;
            }
            if (count > 0) {
                JsonObject day = new JsonObject();
                day.addProperty("dayOfMonth", d.getDayOfMonth());
                day.addProperty("scheduleCount", count);
                days.add(day);
            }
        }
        return entities(days);
    }

    /** The schedules on one day: created by the signed-in user, and assigned to them. */
    private synchronized BackendServer.Reply day(BackendServer.Request r) {
        int me = s.requireUser(r);
        LocalDate d = LocalDate.of(number(r.query().get("year")), number(r.query().get("month")), number(r.query().get("day")));
        JsonArray mine = new JsonArray();
        JsonArray assigned = new JsonArray();
        for (JsonObject sc : schedules.values()) {
            if (!occursOn(sc, d)) continue;
            if (sc.get("userId").getAsInt() == me) mine.add(dayView(sc, d));
            else if (receiverOf(sc, me) != null) assigned.add(dayView(sc, d));
        }
        JsonObject entity = new JsonObject();
        entity.add("listOfSelfCreated", mine);
        entity.add("listOfAssigned", assigned);
        return BackendServer.ok(entity);
    }

    private synchronized BackendServer.Reply receiverList(BackendServer.Request r) {
        int me = s.requireUser(r);
        JsonObject sc = find(r.query().get("scheduleId"));
        if (!visible(sc, me)) throw new BackendServer.ApiError(403, 403, "not a schedule of yours");
        JsonArray out = new JsonArray();
        for (JsonObject rec : receivers.get(sc.get("id").getAsInt())) {
            JsonObject u = new JsonObject();
            u.add("id", rec.get("userId"));
            u.add("realName", s.publicUser(rec.get("userId").getAsInt()).get("realName"));
            out.add(u);
        }
        return entities(out);
    }

    private synchronized BackendServer.Reply byBindData(BackendServer.Request r) {
        int me = s.requireUser(r);
        JsonArray out = new JsonArray();
        for (JsonObject sc : schedules.values()) {
            if (visible(sc, me) && r.query().getOrDefault("bindDataType", "").equals(str(sc, "bindDataType"))
                    && r.query().getOrDefault("bindData", "").equals(str(sc, "bindData"))) {
                out.add(sc.deepCopy());
            }
        }
        return entities(out);
    }

    /** The schedule (repeat rule by name, reminders as flags, attachments as url and name), its logs and receivers. */
    private synchronized BackendServer.Reply details(BackendServer.Request r) {
        int me = s.requireUser(r);
        JsonObject sc = find(r.params().get(0));
        if (!visible(sc, me)) throw new BackendServer.ApiError(403, 403, "not a schedule of yours");
        int id = sc.get("id").getAsInt();
        JsonObject view = new JsonObject();
        for (String key : List.of("id", "userId", "tenantId", "title", "description", "startTime", "endTime", "createTime", "lastUpdateTime")) {
            view.add(key, sc.get(key));
        }
        int type = sc.get("periodicType").getAsInt();
        view.addProperty("periodicType", PERIODS[type]);
        List<String> period = new ArrayList<>();
        if (sc.has("periodList")) sc.getAsJsonArray("periodList").forEach(e -> period.add(e.getAsString()));
        view.addProperty("period", String.join(",", period));
        int remind = sc.get("remindType").getAsInt();
        for (int i = 1; i < REMINDS.length; i++) view.addProperty(REMINDS[i], i == remind);
        view.addProperty("onTimeRemind", false);
        for (int i = 1; i <= 9; i++) {
            String a = str(sc, "attachment" + i);
            if (a == null || a.isEmpty()) continue;
            JsonObject file = a.startsWith("{") ? JsonParser.parseString(a).getAsJsonObject() : new JsonObject();
            view.addProperty("attachment" + i, file.has("url") ? file.get("url").getAsString() : a);
            view.addProperty("attachment" + i + "Name", file.has("name") ? file.get("name").getAsString() : null);
        }
        view.add("user", userView(sc.get("userId").getAsInt()));
        view.addProperty("status", 0);
        JsonObject entity = new JsonObject();
        entity.add("schedule", view);
        JsonArray logList = new JsonArray();
        logs.get(id).forEach(logList::add);
        entity.add("scheduleLogList", logList);
        JsonArray recList = new JsonArray();
        for (JsonObject rec : receivers.get(id)) {
            JsonObject copy = rec.deepCopy();
            copy.add("user", userView(rec.get("userId").getAsInt()));
            recList.add(copy);
        }
        entity.add("scheduleReceiverList", recList);
        BackendServer.Reply reply = BackendServer.ok(entity);
        reply.body().getAsJsonObject().addProperty("responseDate", System.currentTimeMillis());
        return reply;
    }

    /** A receiver accepts (1) or refuses (2); the reply is the receiver record. */
    private synchronized BackendServer.Reply answer(BackendServer.Request r, int status, String logKey) {
        int me = s.requireUser(r);
        JsonObject sc = find(r.params().get(0));
        JsonObject rec = receiverOf(sc, me);
        if (rec == null) throw new BackendServer.ApiError(403, 403, "not a receiver of this schedule");
        rec.addProperty("status", status);
        rec.addProperty("lastUpdateTime", System.currentTimeMillis());
        log(sc.get("id").getAsInt(), me, 0, logKey);
        return BackendServer.ok(rec.deepCopy());
    }

    private synchronized BackendServer.Reply comment(BackendServer.Request r) {
        int me = s.requireUser(r);
        JsonObject sc = find(r.params().get(0));
        if (!visible(sc, me)) throw new BackendServer.ApiError(403, 403, "not a schedule of yours");
        String content = str(r.json(), "content");
        if (content == null || content.isEmpty()) throw new BackendServer.ApiError(400, 400, "content is required");
        return BackendServer.ok(log(sc.get("id").getAsInt(), me, 1, content).deepCopy());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The body with title and times checked: end after start and not in the past. */
    private static JsonObject checked(JsonObject body) {
        String title = str(body, "title");
        if (title == null || title.isEmpty()) throw new BackendServer.ApiError(400, 400, "title is required");
        if (!body.has("startTime") || !body.has("endTime")) throw new BackendServer.ApiError(400, 400, "startTime and endTime are required");
        long start = body.get("startTime").getAsLong();
        long end = body.get("endTime").getAsLong();
        if (end < start || end < System.currentTimeMillis()) throw new BackendServer.ApiError(400, BAD_TIME, "end time before start time or now");
        int type = body.has("periodicType") ? body.get("periodicType").getAsInt() : 0;
        if (type < 0 || type >= PERIODS.length) throw new BackendServer.ApiError(400, 400, "unknown periodicType " + type);
        body.addProperty("periodicType", type);
        int remind = body.has("remindType") ? body.get("remindType").getAsInt() : 0;
        if (remind < 0 || remind >= REMINDS.length) throw new BackendServer.ApiError(400, 400, "unknown remindType " + remind);
        body.addProperty("remindType", remind);
        body.addProperty("remindStartTime", start - REMIND_MINUTES[remind] * 60_000);
        body.addProperty("remindEndTime", start);
        if (!body.has("isAllDay")) body.addProperty("isAllDay", 0);
        if (!body.has("description")) body.addProperty("description", "");
        return body;
    }

    /** Receivers: the picked users and the members of the picked organisations, not the creator;
     *  those who stay keep their answer. */
    private void setReceivers(JsonObject sc, int creator) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (sc.has("userIdList")) sc.getAsJsonArray("userIdList").forEach(e -> ids.add(e.getAsInt()));
        if (sc.has("organizationList")) {
            synchronized (s) {
                for (JsonElement o : sc.getAsJsonArray("organizationList")) {
                    int org = o.getAsJsonObject().get("id").getAsInt();
                    for (JsonObject u : s.users().values()) if (inOrg(u, org)) ids.add(u.get("id").getAsInt());
                }
            }
        }
        ids.remove(creator);
        int id = sc.get("id").getAsInt();
        List<JsonObject> list = receivers.get(id);
        list.removeIf(rec -> !ids.contains(rec.get("userId").getAsInt()));
        for (JsonObject rec : list) ids.remove(rec.get("userId").getAsInt());
        for (int userId : ids) {
            if (s.publicUser(userId) == null) throw new BackendServer.ApiError(400, 400, "no such user: " + userId);
            JsonObject rec = record(id, userId);
            rec.addProperty("status", 0);
            list.add(rec);
        }
    }

    private JsonObject log(int scheduleId, int userId, int type, String content) {
        JsonObject log = record(scheduleId, userId);
        log.addProperty("type", type);
        log.addProperty("content", content);
        logs.get(scheduleId).add(log);
        return log;
    }

    private JsonObject record(int scheduleId, int userId) {
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.addProperty("scheduleId", scheduleId);
        o.addProperty("taskId", 0);
        o.addProperty("userId", userId);
        o.addProperty("tenantId", s.publicUser(userId).get("tenantId").getAsInt());
        o.addProperty("createTime", now);
        o.addProperty("lastUpdateTime", now);
        return o;
    }

    private JsonObject dayView(JsonObject sc, LocalDate d) {
        JsonObject v = sc.deepCopy();
        v.add("currentTime", sc.get("createTime"));
        JsonObject creator = s.publicUser(sc.get("userId").getAsInt());
        v.add("userName", creator.get("username"));
        v.add("userRealName", creator.get("realName"));
        v.addProperty("occurTimeString", d.toString());
        JsonArray occur = new JsonArray();
        occur.add(d.getYear());
        occur.add(d.getMonthValue());
        occur.add(d.getDayOfMonth());
        v.add("occurTime", occur);
        return v;
    }

    private JsonObject userView(int userId) {
        JsonObject u = s.publicUser(userId);
        JsonObject v = new JsonObject();
        v.add("id", u.get("id"));
        v.add("avatar", u.get("avatar"));
        v.addProperty("gender", u.get("gender").getAsString());
        v.add("imUsername", u.get("imUserId"));
        v.add("realName", u.get("realName"));
        return v;
    }

    /** Once: every day from start to end; repeated: from the start day on, every day, on the listed
     *  week days (1 Monday to 7 Sunday) or month days, or else on the start's week or month day. */
    private static boolean occursOn(JsonObject sc, LocalDate d) {
        LocalDate start = date(sc.get("startTime").getAsLong());
        if (d.isBefore(start)) return false;
        List<Integer> days = new ArrayList<>();
        if (sc.has("periodList")) sc.getAsJsonArray("periodList").forEach(e -> days.add(Integer.parseInt(e.getAsString())));
        switch (sc.get("periodicType").getAsInt()) {
            case 1:
                return true;
            case 2:
                return days.isEmpty() ? d.getDayOfWeek() == start.getDayOfWeek() : days.contains(d.getDayOfWeek().getValue());
            case 3:
                return days.isEmpty() ? d.getDayOfMonth() == start.getDayOfMonth() : days.contains(d.getDayOfMonth());
            default:
                return !d.isAfter(date(sc.get("endTime").getAsLong()));
        }
    }

    private boolean visible(JsonObject sc, int userId) {
        return sc.get("userId").getAsInt() == userId || receiverOf(sc, userId) != null;
    }

    private JsonObject receiverOf(JsonObject sc, int userId) {
        for (JsonObject rec : receivers.get(sc.get("id").getAsInt())) {
            if (rec.get("userId").getAsInt() == userId) return rec;
        }
        return null;
    }

    private JsonObject find(String id) {
        JsonObject sc = id == null ? null : schedules.get(number(id));
        if (sc == null) throw new BackendServer.ApiError(404, NO_SCHEDULE, "no such schedule: " + id);
        return sc;
    }

    private JsonObject own(BackendServer.Request r, int me, String id) {
        JsonObject sc = find(id);
        if (sc.get("userId").getAsInt() != me) throw new BackendServer.ApiError(403, 403, "only the creator may change a schedule");
        return sc;
    }

    private boolean inOrg(JsonObject user, int org) {
        for (JsonElement id : user.getAsJsonArray("organizationIds")) {
            for (Integer at = id.getAsInt(); at != null && at != -1; ) {
                if (at == org) return true;
                JsonObject o = s.organizations().get(at);
                at = o == null ? null : o.get("parentId").getAsInt();
            }
        }
        return false;
    }

    private static BackendServer.Reply entities(JsonArray list) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("entities", list);
        return new BackendServer.Reply(200, o, Map.of());
    }

    private static LocalDate date(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            throw new BackendServer.ApiError(400, 400, "not a number: " + value);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }
}
