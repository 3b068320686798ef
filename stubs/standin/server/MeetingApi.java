// Stand-in for the app backend's server settings as the meeting screens need them: starts the
// FRTC meeting server stand-in beside the backend and names its address in the settings reply.
package standin.server;

import com.google.gson.JsonObject;

public final class MeetingApi {
    private MeetingApi() {
    }

    static void register(BackendServer s) {
        MeetingServer meetings = MeetingServer.start(s);
        if (meetings != null) s.onStop(meetings::stop);
        s.route("GET", "/v2/settings/getSettings", r -> {
            s.requireUser(r);
            JsonObject settings = new JsonObject();
            settings.addProperty("frtcServer", meetings == null ? "" : meetings.address());
            return BackendServer.ok(settings);
        });
    }
}
