// Stand-in for the app backend's contacts and groups endpoints: user details, stars, aliases and
// friend relations of the signed-in user, the company's users page by page, chat groups with their
// members, admins and muted members (each user's groups page by page), and the QR-code sign-in of
// the PC client (the PC asks for a code, the phone confirms it, the PC reads who confirmed). State
// is kept in memory.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class ContactsApi {

    private static final class Group {
        int id;
        String imId;
        String name;
        int ownerId;
        final Set<Integer> members = new LinkedHashSet<>();
        final Set<Integer> admins = new LinkedHashSet<>();
        final Set<Integer> mutes = new LinkedHashSet<>();
    }

    private final BackendServer s;
    private final Map<Integer, Set<Integer>> stars = new HashMap<>();
    private final Map<Integer, Map<Integer, String>> aliases = new HashMap<>();
    private final Set<String> friends = new HashSet<>();      // "a:b" with a < b
    private final Set<String> invitations = new HashSet<>();  // "from:to"
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private final Map<String, Integer> qrCodes = new HashMap<>(); // authId -> confirming user, 0 while waiting

    private ContactsApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        ContactsApi api = new ContactsApi(s);
        s.route("GET", "/v2/users/{id}/details", api::userDetails);
        s.route("GET", "/v2/stars/starred", r -> api.stars(r, "GET"));
        s.route("POST", "/v2/stars", r -> api.stars(r, "POST"));
        s.route("DELETE", "/v2/stars", r -> api.stars(r, "DELETE"));
        s.route("POST", "/v2/alias", api::alias);
        s.route("GET", "/v2/friends/status", api::friendStatus);
        s.route("POST", "/v2/friends", api::inviteOrAccept);
        s.route("DELETE", "/v2/friends", api::deleteFriend);
        s.route("POST", "/v2/chatgroups", api::createGroup);
        s.route("GET", "/v2/chatgroups", api::myGroups);
        s.route("GET", "/v2/chatgroups/{id}/details", api::groupDetails);
        s.route("GET", "/v2/chatgroupByIm", api::groupByIm);
        s.route("GET", "/v2/chatgroups/{id}/getAdminList", r -> api.users(api.group(r.params().get(0)).admins, r));
        s.route("POST", "/v2/chatgroups/addAdmin", r -> api.admins(r, true));
        s.route("POST", "/v2/chatgroups/removeAdmin", r -> api.admins(r, false));
        s.route("GET", "/v2/chatgroups/{id}/relationships/mute", r -> api.users(api.group(r.params().get(0)).mutes, r));
        s.route("PUT", "/v2/chatgroups/{id}/relationships/batch/mute", api::mute);
        s.route("DELETE", "/v2/chatgroups/{id}/relationships/mute", api::unmute);
        s.route("GET", "/v2/qrCode", api::newQrCode);
        s.route("GET", "/v2/qrCode/{authId}", api::qrCodeState);
        s.route("POST", "/v2/qrCode/token", api::confirmQrCode);
    }

    private static BackendServer.ApiError bad(String what) {
        return new BackendServer.ApiError(400, 400, what);
    }

    private static int number(String text, String name) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            throw bad(name + " must be a number: " + text);
        }
    }

    /** The user of ?friendId=, who must exist and not be the caller. */
    private int friend(BackendServer.Request r, int me) {
        int id = number(r.query().get("friendId"), "friendId");
        if (s.publicUser(id) == null) throw new BackendServer.ApiError(404, 404, "no such user: " + id);
        if (id == me) throw bad("that is the signed-in user");
        return id;
    }

    private static String pair(int a, int b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }

    private static BackendServer.Reply list(JsonArray entities, int page, int size, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("entities", entities);
        o.addProperty("number", page);
        o.addProperty("size", size);
        o.addProperty("numberOfElements", entities.size());
        o.addProperty("totalElements", total);
        o.addProperty("totalPages", size == 0 ? 0 : (total + size - 1) / size);
        o.addProperty("last", (page + 1) * size >= total);
        return new BackendServer.Reply(200, o, Map.of());
    }

    /** The user as the caller sees them: with the alias the caller gave, if any. */
    private synchronized JsonObject userFor(int me, int id) {
        JsonObject u = s.publicUser(id);
        String alias = aliases.getOrDefault(me, Map.of()).get(id);
        if (u != null && alias != null) u.addProperty("alias", alias);
        return u;
    }

    private BackendServer.Reply userDetails(BackendServer.Request r) {
        int me = s.requireUser(r);
        int id = number(r.params().get(0), "user id");
        JsonObject user = userFor(me, id);
        if (user == null) throw new BackendServer.ApiError(404, 404, "no such user: " + id);
        JsonObject entity = new JsonObject();
        entity.add("user", user);
        JsonArray orgs = s.organizationsOf(id);
        entity.add("organizationList", orgs);
        JsonArray companies = new JsonArray();
        companies.add(s.seed("tenant").deepCopy());
        entity.add("companyList", companies);
        JsonArray rels = new JsonArray();
        for (JsonElement org : orgs) {
            JsonObject rel = new JsonObject();
            rel.addProperty("userId", id);
            rel.addProperty("companyId", user.get("tenantId").getAsInt());
            rel.addProperty("organizationId", org.getAsJsonObject().get("id").getAsInt());
            rel.add("position", user.get("position"));
            rels.add(rel);
        }
        entity.add("userCompanyRelationshipList", rels);
        return BackendServer.ok(entity);
    }

    private synchronized BackendServer.Reply stars(BackendServer.Request r, String method) {
        int me = s.requireUser(r);
        int id = friend(r, me);
        Set<Integer> mine = stars.computeIfAbsent(me, k -> new LinkedHashSet<>());
        if (method.equals("POST")) mine.add(id);
        if (method.equals("DELETE") && !mine.remove(id)) throw new BackendServer.ApiError(404, 404, "not starred");
        JsonObject entity = new JsonObject();
        entity.addProperty("starred", mine.contains(id));
        return BackendServer.ok(entity);
    }

    private synchronized BackendServer.Reply alias(BackendServer.Request r) {
        int me = s.requireUser(r);
        int id = friend(r, me);
        JsonElement alias = r.json().get("alias");
        if (alias == null || !alias.isJsonPrimitive()) throw bad("alias is required");
        aliases.computeIfAbsent(me, k -> new HashMap<>()).put(id, alias.getAsString());
        JsonObject entity = new JsonObject();
        entity.addProperty("friendId", id);
        entity.addProperty("alias", alias.getAsString());
        return BackendServer.ok(entity);
    }

    /** "friend", "accepting" (they asked the caller), "invited" (the caller asked them) or "none". */
    private synchronized BackendServer.Reply friendStatus(BackendServer.Request r) {
        int me = s.requireUser(r);
        int id = friend(r, me);
        String result = friends.contains(pair(me, id)) ? "friend" : invitations.contains(id + ":" + me) ? "accepting"
                : invitations.contains(me + ":" + id) ? "invited" : "none";
        JsonObject entity = new JsonObject();
        entity.addProperty("result", result);
        return BackendServer.ok(entity);
    }

    /** Accepts their request if they sent one, else sends the caller's. */
    private synchronized BackendServer.Reply inviteOrAccept(BackendServer.Request r) {
        int me = s.requireUser(r);
        int id = friend(r, me);
        if (friends.contains(pair(me, id))) throw bad("already friends");
        if (invitations.remove(id + ":" + me)) {
            invitations.remove(me + ":" + id);
            friends.add(pair(me, id));
        } else {
            invitations.add(me + ":" + id);
        }
        return BackendServer.ok(null);
    }

    private synchronized BackendServer.Reply deleteFriend(BackendServer.Request r) {
        int me = s.requireUser(r);
        int id = friend(r, me);
        if (!friends.remove(pair(me, id))) throw new BackendServer.ApiError(404, 404, "not friends");
        return BackendServer.ok(null);
    }

    private synchronized Group group(String idText) {
        Group g = groups.get(number(idText, "group id"));
        if (g == null) throw new BackendServer.ApiError(404, 404, "no such group: " + idText);
        return g;
    }

    /** The group of an IM group id. */
    private synchronized BackendServer.Reply groupByIm(BackendServer.Request r) {
        s.requireUser(r);
        for (Group g : groups.values()) {
            if (g.imId.equals(r.query().get("imChatGroupId"))) return BackendServer.ok(groupJson(g));
        }
        throw new BackendServer.ApiError(404, 404, "no such group");
    }

    private JsonObject groupJson(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("imChatGroupId", g.imId);
        o.addProperty("name", g.name);
        o.addProperty("avatar", "");
        o.addProperty("ownerId", g.ownerId);
        return o;
    }

    /** The ids of a body's "userIds", each a known user. */
    private List<Integer> userIds(JsonObject body) {
        JsonElement ids = body.get("userIds");
        if (ids == null || !ids.isJsonArray()) throw bad("userIds is required");
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : ids.getAsJsonArray()) {
            int id = number(e.getAsString(), "user id");
            if (s.publicUser(id) == null) throw bad("no such user: " + id);
            out.add(id);
        }
        return out;
    }

    private synchronized BackendServer.Reply createGroup(BackendServer.Request r) {
        int me = s.requireUser(r);
        JsonObject body = r.json();
        JsonElement name = body.get("name");
        if (name == null || !name.isJsonPrimitive() || name.getAsString().isBlank()) throw bad("name is required");
        Group g = new Group();
        g.id = groups.size() + 1;
        g.imId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        g.name = name.getAsString();
        g.ownerId = me;
        g.members.add(me);
        g.members.addAll(userIds(body));
        groups.put(g.id, g);
        return BackendServer.ok(groupJson(g));
    }

    /** The caller's groups, page by page; all are discussion groups (groupType 2), the kind POST makes. */
    private synchronized BackendServer.Reply myGroups(BackendServer.Request r) {
        int me = s.requireUser(r);
        int page = number(r.query().get("page"), "page");
        int size = number(r.query().get("size"), "size");
        boolean discussion = number(r.query().get("groupType"), "groupType") == 2;
        List<JsonObject> mine = new ArrayList<>();
        for (Group g : groups.values()) {
            if (discussion && g.members.contains(me)) mine.add(groupJson(g));
        }
        JsonArray entities = new JsonArray();
        mine.subList(Math.min(page * size, mine.size()), Math.min((page + 1) * size, mine.size())).forEach(entities::add);
        return list(entities, page, size, mine.size());
    }

    private BackendServer.Reply groupDetails(BackendServer.Request r) {
        int me = s.requireUser(r);
        Group g = group(r.params().get(0));
        JsonArray users = new JsonArray();
        JsonArray rels = new JsonArray();
        synchronized (this) {
            if (!g.members.contains(me)) throw new BackendServer.ApiError(403, 403, "not a member of the group");
            for (int id : g.members) {
                users.add(userFor(me, id));
                JsonObject rel = new JsonObject();
                rel.addProperty("userId", id);
                rel.addProperty("chatGroupId", g.id);
                rel.addProperty("role", id == g.ownerId ? "owner" : g.admins.contains(id) ? "admin" : "member");
                rel.addProperty("mute", g.mutes.contains(id));
                rels.add(rel);
            }
        }
        JsonObject entity = new JsonObject();
        entity.add("chatgroup", groupJson(g));
        entity.add("userList", users);
        entity.add("userChatGroupRelationshipList", rels);
        return BackendServer.ok(entity);
    }

    private BackendServer.Reply users(Set<Integer> ids, BackendServer.Request r) {
        int me = s.requireUser(r);
        JsonArray out = new JsonArray();
        synchronized (this) {
            for (int id : ids) out.add(userFor(me, id));
        }
        return list(out, 0, Math.max(1, out.size()), out.size());
    }

    /** Checks that the users are members and that the caller may manage (owner, or admin too). */
    private void checkManage(Group g, int me, List<Integer> ids, boolean ownerOnly) {
        if (me != g.ownerId && (ownerOnly || !g.admins.contains(me))) {
            throw new BackendServer.ApiError(403, 403, "not allowed to manage this group");
        }
        for (int id : ids) {
            if (!g.members.contains(id)) throw bad("not a member of the group: " + id);
            if (id == g.ownerId) throw bad("that is the group owner");
        }
    }

    private synchronized BackendServer.Reply admins(BackendServer.Request r, boolean add) {
        int me = s.requireUser(r);
        JsonObject body = r.json();
        JsonElement groupId = body.get("chatGroupId");
        Group g = group(groupId == null ? null : groupId.getAsString());
        List<Integer> ids = userIds(body);
        checkManage(g, me, ids, true);
        if (add) g.admins.addAll(ids); else g.admins.removeAll(ids);
        return BackendServer.ok(null);
    }

    private synchronized BackendServer.Reply mute(BackendServer.Request r) {
        int me = s.requireUser(r);
        Group g = group(r.params().get(0));
        List<Integer> ids = userIds(r.json());
        checkManage(g, me, ids, false);
        g.mutes.addAll(ids);
        return BackendServer.ok(null);
    }

    private synchronized BackendServer.Reply unmute(BackendServer.Request r) {
        int me = s.requireUser(r);
        Group g = group(r.params().get(0));
        int id = number(r.query().get("userId"), "userId");
        checkManage(g, me, List.of(id), false);
        if (!g.mutes.remove(id)) throw new BackendServer.ApiError(404, 404, "not muted: " + id);
        return BackendServer.ok(null);
    }

    /** The PC client's new sign-in code, shown as a QR code of ...?a=<authId>&b=login&c=<sid>. */
    private synchronized BackendServer.Reply newQrCode(BackendServer.Request r) {
        String authId = UUID.randomUUID().toString().replace("-", "");
        qrCodes.put(authId, 0);
        JsonObject entity = new JsonObject();
        entity.addProperty("authId", authId);
        entity.addProperty("sid", UUID.randomUUID().toString().replace("-", ""));
        return BackendServer.ok(entity);
    }

    private synchronized BackendServer.Reply qrCodeState(BackendServer.Request r) {
        Integer userId = qrCodes.get(r.params().get(0));
        if (userId == null) throw new BackendServer.ApiError(404, 404, "unknown sign-in code");
        JsonObject entity = new JsonObject();
        entity.addProperty("confirmed", userId != 0);
        if (userId != 0) entity.add("user", s.publicUser(userId));
        return BackendServer.ok(entity);
    }

    private synchronized BackendServer.Reply confirmQrCode(BackendServer.Request r) {
        int me = s.requireUser(r);
        JsonElement authId = r.json().get("authId");
        Integer state = authId == null || !authId.isJsonPrimitive() ? null : qrCodes.get(authId.getAsString());
        if (state == null) throw new BackendServer.ApiError(404, 404, "unknown sign-in code");
        if (state != 0) throw new BackendServer.ApiError(409, 409, "sign-in code already used");
        qrCodes.put(authId.getAsString(), me);
        return BackendServer.ok(null);
    }
}
