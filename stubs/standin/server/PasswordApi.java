// Stand-in for the app backend's forgotten-password service and its SMS gateway: issues a random
// verification code for a user name or mobile phone (the "SMS" goes to an outbox that tests read,
// and to the log), checks it against its codeId, trades it for a one-use token, and sets the new
// password that the token allows.
package standin.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PasswordApi {
    /** Last code sent to each phone (or user name): the SMS stand-in's outbox. */
    private static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private record Code(JsonObject user, String code) {
    }

    private final BackendServer server;
    private final Map<String, Code> codes = new ConcurrentHashMap<>();      // codeId -> code
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();  // token -> user record

    private PasswordApi(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer s) {
        PasswordApi api = new PasswordApi(s);
        s.route("POST", "/v2/verification-code", api::sendCode);
        s.route("POST", "/v2/verification-token", api::checkCode);
        s.route("PUT", "/v2/password", api::resetPassword);
    }

    /** The last verification code sent to this phone or user name, or null. */
    public static String sentCode(String to) {
        return OUTBOX.get(to);
    }

    private BackendServer.Reply sendCode(BackendServer.Request r) {
        String to = r.json().has("username") ? r.json().get("username").getAsString() : null;
        JsonObject u = server.account(to);
        if (u == null) throw new BackendServer.ApiError(404, 404, "no user with this phone number");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        String codeId = UUID.randomUUID().toString();
        codes.put(codeId, new Code(u, code));
        OUTBOX.put(to, code);
        System.out.println("[standin sms] to " + to + ": verification code " + code);
        JsonObject entity = new JsonObject();
        entity.addProperty("codeId", codeId);
        return BackendServer.ok(entity);
    }

    private BackendServer.Reply checkCode(BackendServer.Request r) {
        JsonObject body = r.json();
        Code c = body.has("codeId") ? codes.get(body.get("codeId").getAsString()) : null;
        if (c == null) throw new BackendServer.ApiError(400, 400, "unknown verification code id");
        if (!body.has("code") || !c.code().equals(body.get("code").getAsString())) {
            throw new BackendServer.ApiError(400, 400, "wrong verification code");
        }
        codes.values().remove(c);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, c.user());
        JsonObject entity = new JsonObject();
        entity.addProperty("token", token);
        return BackendServer.ok(entity);
    }

    private BackendServer.Reply resetPassword(BackendServer.Request r) {
        JsonObject body = r.json();
        String pwd = body.has("newPassword") ? body.get("newPassword").getAsString() : "";
        if (pwd.isEmpty()) throw new BackendServer.ApiError(400, 400, "newPassword is required");
        if (!body.has("confirmPassword") || !pwd.equals(body.get("confirmPassword").getAsString())) {
            throw new BackendServer.ApiError(400, 400, "the passwords do not match");
        }
        JsonObject user = tokens.remove(String.valueOf(r.query().get("token")));
        if (user == null) throw new BackendServer.ApiError(400, 400, "invalid or used token");
        synchronized (server) {
            user.addProperty("password", pwd);
        }
        return BackendServer.ok(null);
    }
}
