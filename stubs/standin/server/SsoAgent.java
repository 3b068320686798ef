// Stand-in for the local SSO agent the login screen asks at http://127.0.0.1:8096/token: answers
// whether a user is signed in on this machine and, if so, a fresh token the stand-in backend accepts.
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public final class SsoAgent {
    private final HttpServer server;

    private SsoAgent(BackendServer backend, int port, String username) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> reply(ex, backend, username));
        server.start();
    }

    /** username null (or unknown to the backend) means nobody is signed in: isInLine false. */
    public static SsoAgent start(BackendServer backend, int port, String username) throws IOException {
        return new SsoAgent(backend, port, username);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, BackendServer backend, String username) throws IOException {
        try {
            JsonObject o = new JsonObject();
            if (!"GET".equals(ex.getRequestMethod()) || !"/token".equals(ex.getRequestURI().getPath())) {
                o.addProperty("error", "not found");
                BackendServer.writeJson(ex, 404, o);
                return;
            }
            String token = username == null ? null : backend.issueSsoToken(username);
            o.addProperty("isInLine", token != null);
            if (token != null) o.addProperty("SessionToken", token);
            BackendServer.writeJson(ex, 200, o);
        } finally {
            ex.close();
        }
    }
}
