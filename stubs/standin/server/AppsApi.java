// Stand-in for the app backend's custom applications: the apps, app groups and Android billboard
// of apps.json, each user's options (the common apps are the ids in the option
// custom_application_common_android, "id,id,"), and paged app lists built from them, in memory.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AppsApi {
    static final String COMMON_OPTION = "custom_application_common_android";
    private static final Map<BackendServer, AppsApi> BY_SERVER = new ConcurrentHashMap<>();

    private final BackendServer server;
    private final Map<Integer, JsonObject> apps = new LinkedHashMap<>();
    private final JsonArray groups;
    private final JsonObject billboard;
    private final Map<Integer, Map<String, String>> options = new ConcurrentHashMap<>();

    private AppsApi(BackendServer server, JsonObject seed) {
        this.server = server;
        for (JsonElement e : seed.getAsJsonArray("apps")) {
            apps.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        groups = seed.getAsJsonArray("groups");
        billboard = seed.getAsJsonObject("billboard");
        seed.getAsJsonObject("commonApps").entrySet().forEach(e -> options
                .computeIfAbsent(Integer.parseInt(e.getKey()), k -> new ConcurrentHashMap<>())
                .put(COMMON_OPTION, e.getValue().getAsString()));
    }

    static void register(BackendServer s) {
        try (InputStream in = AppsApi.class.getResourceAsStream("apps.json")) {
            AppsApi api = new AppsApi(s, JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            BY_SERVER.put(s, api);
            s.route("GET", "/v2/customApplications", api::allApps);
            s.route("GET", "/v2/customApplications/common", api::commonApps);
            s.route("GET", "/v2/customApplications/getAllGroupApp", api::groupApps);
            s.route("POST", "/v2/users/this/options", api::setOption);
            s.route("GET", "/v2/billBoard/show", api::billboard);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Opens or closes the billboard of this server, as its administrator would. */
    public static void setBillboardOpen(BackendServer s, boolean open) {
        AppsApi api = BY_SERVER.get(s);
        synchronized (api) {
            api.billboard.addProperty("isOpen", open);
        }
    }

    private String commonOption(int userId) {
        return options.getOrDefault(userId, Map.of()).getOrDefault(COMMON_OPTION, "");
    }

    /** One page (page from 0) of the list: {status, last, entity{optionValue}, entities}. */
    private BackendServer.Reply page(BackendServer.Request r, List<JsonObject> list, int userId) {
        int page = intParam(r, "page", 0);
        int size = intParam(r, "size", 20);
        JsonArray entities = new JsonArray();
        int from = Math.min(page * size, list.size());
        int to = Math.min(from + size, list.size());
        list.subList(from, to).forEach(a -> entities.add(a.deepCopy()));
        JsonObject entity = new JsonObject();
        entity.addProperty("optionValue", commonOption(userId));
        JsonObject o = BackendServer.ok(entity).body().getAsJsonObject();
        o.addProperty("last", to >= list.size());
        o.add("entities", entities);
        return new BackendServer.Reply(200, o, Map.of());
    }

    private static int intParam(BackendServer.Request r, String name, int fallback) {
        int v;
        try {
            v = Integer.parseInt(r.query().getOrDefault(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            v = -1;
        }
        if (v < 0 || (v == 0 && name.equals("size"))) throw new BackendServer.ApiError(400, 400, "invalid " + name);
        return v;
    }

    /** Active apps that support the asked platform, in id order. */
    private synchronized BackendServer.Reply allApps(BackendServer.Request r) {
        int userId = server.requireUser(r);
        boolean android = "android".equals(r.query().get("supportType"));
        List<JsonObject> list = apps.values().stream()
                .filter(a -> a.get("active").getAsBoolean() && (!android || a.get("supportAndroid").getAsBoolean()))
                .toList();
        return page(r, list, userId);
    }

    /** The user's common apps as the option names them (each once, unknown ids left out). */
    private synchronized BackendServer.Reply commonApps(BackendServer.Request r) {
        int userId = server.requireUser(r);
        Set<JsonObject> list = new LinkedHashSet<>();
        for (String id : commonOption(userId).split(",")) {
            try {
                JsonObject a = apps.get(Integer.parseInt(id.trim()));
                if (a != null) list.add(a);
            } catch (NumberFormatException ignored) {
            }
        }
        return page(r, List.copyOf(list), userId);
    }

    private synchronized BackendServer.Reply groupApps(BackendServer.Request r) {
        server.requireUser(r);
        JsonArray entity = new JsonArray();
        for (JsonElement g : groups) {
            JsonArray appList = new JsonArray();
            for (JsonElement id : g.getAsJsonObject().getAsJsonArray("appIds")) {
                appList.add(apps.get(id.getAsInt()).deepCopy());
            }
            JsonObject group = new JsonObject();
            group.add("groupName", g.getAsJsonObject().get("groupName"));
            group.add("appList", appList);
            entity.add(group);
        }
        return BackendServer.ok(entity);
    }

    private BackendServer.Reply setOption(BackendServer.Request r) {
        int userId = server.requireUser(r);
        JsonObject body = r.json();
        if (!body.has("optionName") || body.get("optionName").getAsString().isEmpty()) {
            throw new BackendServer.ApiError(400, 400, "optionName is required");
        }
        String value = body.has("optionValue") ? body.get("optionValue").getAsString() : "";
        options.computeIfAbsent(userId, k -> new ConcurrentHashMap<>()).put(body.get("optionName").getAsString(), value);
        return BackendServer.ok(null);
    }

    /** The billboard of the user's tenant; closed, it has no slides. */
    private synchronized BackendServer.Reply billboard(BackendServer.Request r) {
        JsonElement tenant = server.publicUser(server.requireUser(r)).get("tenantId");
        JsonObject entity = billboard.deepCopy();
        JsonArray slides = new JsonArray();
        if (entity.get("isOpen").getAsBoolean()) {
            for (JsonElement b : billboard.getAsJsonArray("billBoardList")) {
                if (b.getAsJsonObject().get("tenantId").equals(tenant)) slides.add(b.deepCopy());
            }
        }
        entity.add("billBoardList", slides);
        return BackendServer.ok(entity);
    }
}
