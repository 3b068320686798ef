// Stand-in for the app's REST backend: an in-memory HTTP server on 127.0.0.1 that serves the
// server config, password and SSO-token sign-in, session-checked user reads and password changes,
// starting from the tenant, organisations and users in seed.json.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    /** Error code the app reads as "wrong user name or password". */
    public static final long WRONG_CREDENTIALS = 1000208;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** An incoming call: query values are URL-decoded, params are the {name} parts of the path. */
    public record Request(String method, String path, Map<String, String> query, Headers headers,
                          String body, List<String> params) {
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            throw new ApiError(400, 400, "request body must be a JSON object");
        }
    }

    /** A reply: HTTP status, JSON body and extra headers. */
    public record Reply(int status, JsonElement body, Map<String, String> headers) {
        public Reply withHeader(String name, String value) {
            Map<String, String> h = new LinkedHashMap<>(headers);
            h.put(name, value);
            return new Reply(status, body, h);
        }
    }

    /** Thrown by a handler to answer with {"status":"ERROR","errorCode":..,"errorDescription":..}. */
    public static final class ApiError extends RuntimeException {
        final int status;
        final long code;

        public ApiError(int status, long code, String description) {
            super(description);
            this.status = status;
            this.code = code;
        }
    }

    public interface Handler {
        Reply handle(Request request);
    }

    private record Route(String method, Pattern pattern, Handler handler) {
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final Map<String, HttpHandler> rawHandlers = new LinkedHashMap<>();
    private final String serverName;
    private final String appKey;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();        // with password
    private final Map<Integer, JsonObject> organizations = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();    // SESSION -> user id
    private final Map<String, Integer> ssoTokens = new ConcurrentHashMap<>();   // token -> user id
    private final JsonObject seed;
    private final List<Runnable> stopHooks = new CopyOnWriteArrayList<>();

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        serverName = seed.get("serverName").getAsString();
        appKey = seed.get("appKey").getAsString();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("organizations")) {
            organizations.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }

        route("GET", "/config", this::config);
        route("POST", "/v2/login", this::login);
        route("GET", "/login", this::ssoLogin);
        route("PUT", "/v2/users/this/password", this::changePassword);
        route("GET", "/v2/users/{id}", this::getUser);
        PasswordApi.register(this);
        ProfileApi.register(this);
        MeetingApi.register(this);
        AppsApi.register(this);
        TaskApi.register(this);
        ConferenceApi.register(this);
        SearchApi.register(this);
        ContactsApi.register(this);
        FavouritesApi.register(this);
        ScheduleApi.register(this);
        StickersApi.register(this);

        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        rawHandlers.forEach(server::createContext);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        stopHooks.forEach(Runnable::run);
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("BackendServer listening on http://127.0.0.1:" + s.getPort());
    }

    // ---- router ------------------------------------------------------------------------------

    /** Adds an endpoint; {name} in the path matches one path segment, handed over in params. */
    public void route(String method, String path, Handler handler) {
        String regex = Pattern.quote(path).replaceAll("\\{[^/}]+}", "\\\\E([^/]+)\\\\Q");
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    /** Serves every path under the prefix with a handler of its own (replies that aren't JSON). */
    void raw(String prefix, HttpHandler handler) {
        rawHandlers.put(prefix, handler);
    }

    private void dispatch(HttpExchange ex) {
        try {
            Reply reply;
            try {
                reply = handle(ex);
            } catch (ApiError e) {
                reply = error(e.status, e.code, e.getMessage());
            } catch (RuntimeException e) {
                reply = error(500, 500, "internal error: " + e);
            }
            reply.headers().forEach((k, v) -> ex.getResponseHeaders().add(k, v));
            writeJson(ex, reply.status(), reply.body());
        } catch (IOException ignored) {
            // client went away
        } finally {
            ex.close();
        }
    }

    private Reply handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern().matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method().equals(ex.getRequestMethod())) continue;
            List<String> params = new ArrayList<>();
            for (int i = 1; i <= m.groupCount(); i++) params.add(m.group(i));
            // Multipart bodies keep their bytes one char each (files); others are UTF-8 text.
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String body = new String(ex.getRequestBody().readAllBytes(), type != null && type.startsWith("multipart/")
                    ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            return r.handler().handle(new Request(ex.getRequestMethod(), path,
                    parseQuery(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders(), body, params));
        }
        return pathKnown ? error(405, 405, "method not allowed") : error(404, 404, "no such endpoint: " + path);
    }

    static void writeJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    public static Reply ok(JsonElement entity) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        if (entity != null) o.add("entity", entity);
        return new Reply(200, o, Map.of());
    }

    public static Reply error(int status, long code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ERROR");
        o.addProperty("errorCode", code);
        o.addProperty("errorDescription", description);
        return new Reply(status, o, Map.of());
    }

    // ---- shared state helpers ----------------------------------------------------------------

    /** The signed-in user's id from the Cookie header's SESSION value; 401 if there is none. */
    public int requireUser(Request r) {
        List<String> cookies = r.headers().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("SESSION")) {
                        Integer id = sessions.get(kv[1]);
                        if (id != null) return id;
                    }
                }
            }
        }
        throw new ApiError(401, 401, "not signed in or session expired");
    }

    /** A user's JSON as the app sees it (no password, no organisation ids); null if unknown. */
    public synchronized JsonObject publicUser(int id) {
        JsonObject u = users.get(id);
        if (u == null) return null;
        JsonObject copy = u.deepCopy();
        copy.remove("password");
        copy.remove("organizationIds");
        return copy;
    }

    /** The user id that a SESSION value belongs to, or null. */
    Integer sessionUser(String session) {
        return session == null ? null : sessions.get(session);
    }

    /** Runs when this server stops (servers started beside it). */
    void onStop(Runnable hook) {
        stopHooks.add(hook);
    }

    /** The data file's value under key, or null. */
    JsonElement seed(String key) {
        return seed.get(key);
    }

    /** The stored users (with password); hold this server's lock while reading or changing them. */
    Map<Integer, JsonObject> users() {
        return users;
    }

    Map<Integer, JsonObject> organizations() {
        return organizations;
    }

    /** The organisations the user belongs to. */
    public synchronized JsonArray organizationsOf(int userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : users.get(userId).getAsJsonArray("organizationIds")) {
            JsonObject org = organizations.get(e.getAsInt());
            if (org != null) out.add(org.deepCopy());
        }
        return out;
    }

    /** Issues a token /login?sso_token= accepts once, or null for an unknown user name. */
    public String issueSsoToken(String username) {
        JsonObject u = findUser(username);
        if (u == null) return null;
        String token = UUID.randomUUID().toString().replace("-", "");
        ssoTokens.put(token, u.get("id").getAsInt());
        return token;
    }

    /** The stored record (with password) of the user with this user name or mobile phone, or null;
     *  change it only while holding this server's lock. */
    synchronized JsonObject account(String nameOrPhone) {
        JsonObject u = findUser(nameOrPhone);
        if (u != null || nameOrPhone == null) return u;
        for (JsonObject v : users.values()) {
            if (nameOrPhone.equals(str(v, "mobilePhone"))) return v;
        }
        return null;
    }

    private synchronized JsonObject findUser(String username) {
        if (username == null) return null;
        for (JsonObject u : users.values()) {
            if (u.get("username").getAsString().equals(username)) return u;
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private Reply signedIn(int userId) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, userId);
        JsonObject entity = new JsonObject();
        entity.add("user", publicUser(userId));
        entity.add("organizations", organizationsOf(userId));
        return ok(entity).withHeader("Set-Cookie", "SESSION=" + session + "; Path=/");
    }

    // ---- endpoints ---------------------------------------------------------------------------

    private Reply config(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("appkey", appKey);
        o.addProperty("name", serverName);
        return new Reply(200, o, Map.of());
    }

    private Reply login(Request r) {
        JsonObject body = r.json();
        JsonObject u = findUser(str(body, "username"));
        String password = str(body, "password");
        String tenant = str(body, "tenantId");
        synchronized (this) {
            if (u == null || password == null || !password.equals(str(u, "password"))
                    || (tenant != null && !tenant.equals(str(u, "tenantId")))) {
                throw new ApiError(400, WRONG_CREDENTIALS, "wrong user name or password");
            }
        }
        return signedIn(u.get("id").getAsInt());
    }

    private Reply ssoLogin(Request r) {
        String token = r.query().get("sso_token");
        Integer userId = token == null ? null : ssoTokens.remove(token);
        if (userId == null) throw new ApiError(401, 401, "unknown or already used SSO token");
        return signedIn(userId);
    }

    private Reply getUser(Request r) {
        requireUser(r);
        JsonObject u = null;
        try {
            u = publicUser(Integer.parseInt(r.params().get(0)));
        } catch (NumberFormatException ignored) {
        }
        if (u == null) throw new ApiError(404, 404, "no such user: " + r.params().get(0));
        return ok(u);
    }

    private Reply changePassword(Request r) {
        int userId = requireUser(r);
        JsonObject body = r.json();
        String oldPassword = str(body, "oldPassword");
        String newPassword = str(body, "newPassword");
        if (newPassword == null || newPassword.isEmpty()) throw new ApiError(400, 400, "newPassword is required");
        synchronized (this) {
            JsonObject u = users.get(userId);
            if (oldPassword == null || !oldPassword.equals(str(u, "password"))) {
                throw new ApiError(400, WRONG_CREDENTIALS, "old password is wrong");
            }
            u.addProperty("password", newPassword);
        }
        return ok(null);
    }
}
