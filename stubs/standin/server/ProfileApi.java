// Stand-in for the app backend's profile and settings endpoints: editing the signed-in user,
// file uploads, tenant options, the current client version, feedback and the members of a
// department; state is kept in memory, seeded from seed.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class ProfileApi {
    /** Fields of PUT /v2/users/this and the user fields they set. */
    private static final Map<String, String> EDITABLE = Map.of("realName", "realName", "phone", "mobilePhone",
            "email", "email", "telephone", "telephone", "avatar", "avatar");

    private final BackendServer s;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<JsonObject> feedbacks = new CopyOnWriteArrayList<>();

    private ProfileApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        ProfileApi api = new ProfileApi(s);
        s.route("PUT", "/v2/users/this", api::editUser);
        s.route("POST", "/v2/mediafiles", api::upload);
        s.raw("/v2/mediafiles/", api::download);
        s.route("GET", "/v2/tenants/this/options", api::tenantOptions);
        s.route("GET", "/v2/client-upgrades/current", api::currentClient);
        s.route("POST", "/v1/feedbacks", api::feedback);
        s.route("GET", "/v2/companies/{tenant}/organizations/{org}/lower/users", api::orgUsers);
    }

    private BackendServer.Reply editUser(BackendServer.Request r) {
        int userId = s.requireUser(r);
        JsonObject body = r.json();
        if (body.size() == 0) throw new BackendServer.ApiError(400, 400, "nothing to change");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!EDITABLE.containsKey(e.getKey())) throw new BackendServer.ApiError(400, 400, "not editable: " + e.getKey());
            if (!e.getValue().isJsonPrimitive()) throw new BackendServer.ApiError(400, 400, e.getKey() + " must be text");
        }
        if (body.has("realName") && body.get("realName").getAsString().isBlank()) {
            throw new BackendServer.ApiError(400, 400, "realName must not be empty");
        }
        if (body.has("email") && !body.get("email").getAsString().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new BackendServer.ApiError(400, 400, "not an email address: " + body.get("email").getAsString());
        }
        synchronized (s) {
            JsonObject user = s.users().get(userId);
            body.entrySet().forEach(e -> user.addProperty(EDITABLE.get(e.getKey()), e.getValue().getAsString()));
        }
        return BackendServer.ok(s.publicUser(userId));
    }

    /** multipart/form-data with a "file" part; the reply names where the file is kept. */
    private BackendServer.Reply upload(BackendServer.Request r) {
        s.requireUser(r);
        String type = r.headers().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new BackendServer.ApiError(400, 400, "multipart/form-data expected");
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        for (String part : r.body().split(boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"file\"")) continue;
            String head = part.substring(0, headersEnd);
            int nameAt = head.indexOf("filename=\"");
            String fileName = nameAt < 0 ? "file" : head.substring(nameAt + 10, head.indexOf('"', nameAt + 10));
            byte[] data = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String uuid = UUID.randomUUID().toString();
            files.put(uuid, data);
            JsonObject entity = new JsonObject();
            entity.addProperty("uuid", uuid);
            entity.addProperty("url", "/v2/mediafiles/" + uuid);
            entity.addProperty("fileName", fileName);
            entity.addProperty("md5", md5(data));
            entity.addProperty("type", r.query().get("type"));
            entity.addProperty("size", data.length);
            return BackendServer.ok(entity);
        }
        throw new BackendServer.ApiError(400, 400, "no file part");
    }

    /** GET or HEAD of an uploaded file; a "Range: bytes=a-b" request gets just that part. */
    private void download(HttpExchange ex) throws IOException {
        byte[] data = files.get(ex.getRequestURI().getPath().substring("/v2/mediafiles/".length()));
        if (data == null) {
            BackendServer.writeJson(ex, 404, BackendServer.error(404, 404, "no such file").body());
            return;
        }
        int from = 0;
        int to = data.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", 2);
            from = Integer.parseInt(bounds[0]);
            to = bounds[1].isEmpty() ? to : Math.min(to, Integer.parseInt(bounds[1]));
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data, from, to - from + 1);
            }
        }
        ex.close();
    }

    private static String md5(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private BackendServer.Reply tenantOptions(BackendServer.Request r) {
        s.requireUser(r);
        JsonElement options = s.seed("tenantOptions");
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("entities", options == null ? new JsonArray() : options.deepCopy());
        return new BackendServer.Reply(200, o, Map.of());
    }

    /** The newest client of ?platform=, as a reply without entity when there is none. */
    private BackendServer.Reply currentClient(BackendServer.Request r) {
        String platform = r.query().get("platform");
        if (platform == null) throw new BackendServer.ApiError(400, 400, "platform is required");
        JsonObject newest = null;
        JsonElement all = s.seed("clientUpgrades");
        for (JsonElement e : all == null ? new JsonArray() : all.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("platform").getAsString().equals(platform)
                    && (newest == null || c.get("versionCode").getAsLong() > newest.get("versionCode").getAsLong())) {
                newest = c;
            }
        }
        return BackendServer.ok(newest == null ? null : newest.deepCopy());
    }

    private BackendServer.Reply feedback(BackendServer.Request r) {
        int userId = s.requireUser(r);
        JsonElement content = r.json().get("content");
        if (content == null || !content.isJsonPrimitive() || content.getAsString().isBlank()) {
            throw new BackendServer.ApiError(400, 400, "content is required");
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("id", feedbacks.size() + 1);
        stored.addProperty("userId", userId);
        stored.addProperty("content", content.getAsString());
        stored.addProperty("createTime", System.currentTimeMillis());
        feedbacks.add(stored);
        return BackendServer.ok(stored);
    }

    /** Users of the department and of every department under it, paged (?page= from 0, ?size=). */
    private BackendServer.Reply orgUsers(BackendServer.Request r) {
        s.requireUser(r);
        int tenant;
        int org;
        int page;
        int size;
        try {
            tenant = Integer.parseInt(r.params().get(0));
            org = Integer.parseInt(r.params().get(1));
            page = Integer.parseInt(r.query().getOrDefault("page", "0"));
            size = Integer.parseInt(r.query().getOrDefault("size", "20"));
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(400, 400, "bad number: " + e.getMessage());
        }
        JsonArray members = new JsonArray();
        synchronized (s) {
            if (!s.organizations().containsKey(org)) throw new BackendServer.ApiError(404, 404, "no such organization: " + org);
            for (JsonObject u : s.users().values()) {
                if (u.get("tenantId").getAsInt() != tenant) continue;
                for (JsonElement id : u.getAsJsonArray("organizationIds")) {
                    if (isUnder(id.getAsInt(), org)) {
                        members.add(s.publicUser(u.get("id").getAsInt()));
                        break;
                    }
                }
            }
        }
        JsonArray pageOf = new JsonArray();
        for (int i = page * size; i < Math.min(members.size(), (page + 1) * size); i++) pageOf.add(members.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("entities", pageOf);
        o.addProperty("numberOfElements", pageOf.size());
        o.addProperty("totalElements", members.size());
        o.addProperty("number", page);
        o.addProperty("size", size);
        return new BackendServer.Reply(200, o, Map.of());
    }

    /** Whether organisation id is org or lies below it (caller holds the server's lock). */
    private boolean isUnder(int id, int org) {
        for (Integer at = id; at != null && at != -1; ) {
            if (at == org) return true;
            JsonObject o = s.organizations().get(at);
            at = o == null ? null : o.get("parentId").getAsInt();
        }
        return false;
    }
}
