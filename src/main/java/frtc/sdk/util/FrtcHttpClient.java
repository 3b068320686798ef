/*
 * Builds REST URLs and sends GET, POST, PUT and DELETE calls to the meeting server through one
 * shared OkHttp client. A caller makes an HttpRequest from a URL string and an optional JSON body,
 * then passes it to an async method with a ResponseCallback. The callback gets CONNECTION_FAILED
 * with a null body when the network or the body read fails. Otherwise it gets the HTTP status
 * mapped to a ResultType, plus the body text. OkHttp runs the callbacks on its own worker threads,
 * not the main thread.
 */
package frtc.sdk.util;

import android.content.Context;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTP client for the meeting server's REST API. Requests run asynchronously; each
 * answer reaches its ResponseCallback as a ResultType (from the HTTP status) and the body text.
 */
public class FrtcHttpClient {

    private static final String TAG = "FrtcHttpClient";
    /**
     * Every body sent is labelled as UTF-8 JSON, even an empty one.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static FrtcHttpClient instance;

    private final OkHttpClient client = new OkHttpClient();

    /**
     * The context is not used; the first call creates the single shared instance.
     */
    public static synchronized FrtcHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new FrtcHttpClient();
        }
        return instance;
    }

    /**
     * base + "/" + path, with the query parameters URL-encoded.
     */
    public static String buildUrl(String base, String path, Map<String, String> query) {
        // Keys and values are URL-encoded in map iteration order. For example, base "b", path "p"
        // and query {q: "a b"} give "b/p?q=a+b".
        StringBuilder url = new StringBuilder(base).append('/').append(path);
        if (query != null && !query.isEmpty()) {
            char sep = '?';
            for (Map.Entry<String, String> e : query.entrySet()) {
                url.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
                sep = '&';
            }
        }
        return url.toString();
    }

    /**
     * The path is a format whose %s takes arg, e.g. "meeting/%s/mute".
     */
    public static String buildUrl(String base, String pathFormat, String arg, Map<String, String> query) {
        // The argument is encoded before being put into the path, so "meeting/%s/mute" with "a/b"
        // becomes "meeting/a%2Fb/mute".
        return buildUrl(base, String.format(pathFormat, encode(arg)), query);
    }

    public static String buildUrl(String base, String pathFormat, String arg) {
        return buildUrl(base, pathFormat, arg, null);
    }

    private static String encode(String value) {
        try {
            // A null key or value is encoded as the empty string.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public void asyncGet(HttpRequest request, ResponseCallback callback) {
        enqueue(new Request.Builder().url(request.url).get().build(), callback);
    }

    public void asyncPost(HttpRequest request, ResponseCallback callback) {
        enqueue(new Request.Builder().url(request.url).post(request.body()).build(), callback);
    }

    public void asyncPut(HttpRequest request, ResponseCallback callback) {
        enqueue(new Request.Builder().url(request.url).put(request.body()).build(), callback);
    }

    public void asyncDelete(HttpRequest request, ResponseCallback callback) {
        // The DELETE also carries a JSON body, which is empty when the content is null.
        enqueue(new Request.Builder().url(request.url).delete(request.body()).build(), callback);
    }

    private void enqueue(Request request, final ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Logs the method, URL and error, then reports the failure without a body.
                Log.e(TAG, call.request().method() + " " + call.request().url() + ": " + e);
                callback.onResponse(ResultType.CONNECTION_FAILED, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // Reads the whole body into a string, which also closes it. A read error is
                    // reported like a connection failure.
                    body = response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    Log.e(TAG, call.request().method() + " " + call.request().url() + ": " + e);
                    callback.onResponse(ResultType.CONNECTION_FAILED, null);
                    return;
                }
                callback.onResponse(toResultType(response.code()), body);
            }
        });
    }

    private static ResultType toResultType(int code) {
        // Any 2xx status is success and 401 is UNAUTHORIZED. Every other status, for example 404
        // or 500, becomes FAILED.
        if (code >= 200 && code < 300) {
            return ResultType.SUCCESS;
        }
        if (code == 401) {
            return ResultType.UNAUTHORIZED;
        }
        return ResultType.FAILED;
    }

    /**
     * A request: its URL (checked when made) and its body text.
     */
    public static class HttpRequest {
        final URL url;
        final String content;

        public HttpRequest(String url, String content) throws IOException {
            // Parsing the URL here makes a malformed address throw MalformedURLException, an
            // IOException, before any request is sent.
            this.url = new URL(url);
            this.content = content;
        }

        RequestBody body() {
            // Null content is sent as an empty JSON body.
            return RequestBody.create(JSON, content == null ? "" : content);
        }
    }

    /**
     * The answer to one request.
     */
    public interface ResponseCallback {
        void onResponse(ResultType resultType, String body);
    }
}
