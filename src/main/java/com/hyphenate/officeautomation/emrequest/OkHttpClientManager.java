package com.hyphenate.officeautomation.emrequest;

import com.hyphenate.easeui.token.TokenManager;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.MPClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Singleton over one OkHttpClient. Every call is asynchronous and reports only through the
 * EMDataCallBack it is given, usually on an OkHttp thread: a 2xx reply gives onSuccess(body), any
 * other reply onError(httpCode, body), and a request that cannot be built or sent
 * onError(-1, message). Nothing is thrown to the caller; a request that cannot be built returns a
 * null Call.
 * <p>
 * Session cookie: Set-Cookie headers in replies from the app server are merged into
 * TokenManager's session string, and requests to the app server (same scheme, host and port as
 * MPClient's app server) carry it as their Cookie header unless the caller's headers set one.
 */
public class OkHttpClientManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");
    private static final OkHttpClientManager instance = new OkHttpClientManager();

    private final OkHttpClient client = new OkHttpClient();

    private OkHttpClientManager() {
    }

    public static OkHttpClientManager getInstance() {
        return instance;
    }

    public Call getAsync(String url, Map<String, String> headers, EMDataCallBack<String> callBack) {
        return enqueue(url, headers, "GET", null, null, callBack);
    }

    /**
     * POST with a JSON body; a null body is sent empty.
     */
    public Call postAsync(String url, Map<String, String> headers, String body, EMDataCallBack<String> callBack) {
        return enqueue(url, headers, "POST", jsonBody(body), null, callBack);
    }

    /**
     * POST of params as a url-encoded form; each value is sent as String.valueOf(value).
     */
    public Call postAsync(String url, Map<String, String> headers, Map<String, Object> params, EMDataCallBack<String> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return enqueue(url, headers, "POST", form.build(), null, callBack);
    }

    /**
     * Multipart POST of one file under the form field fileKey. The file is read only when the
     * request is sent, so a file that cannot be read is reported through onError(-1, message);
     * IOException is declared for callers that catch it.
     */
    public Call postAsync(String url, EMDataCallBack<String> callBack, File file, String fileKey) throws IOException {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(fileKey, file.getName(), RequestBody.create(STREAM, file))
                .build();
        return enqueue(url, null, "POST", body, null, callBack);
    }

    public Call deleteAsync(String url, Map<String, String> headers, EMDataCallBack<String> callBack) {
        return enqueue(url, headers, "DELETE", null, null, callBack);
    }

    /**
     * DELETE with a JSON body; a null body sends the DELETE without one.
     */
    public Call deleteAsync(String url, Map<String, String> headers, String body, EMDataCallBack<String> callBack) {
        return enqueue(url, headers, "DELETE", body == null ? null : jsonBody(body), null, callBack);
    }

    /**
     * PUT with a JSON body; a null body is sent empty.
     */
    public Call putAsync(String url, Map<String, String> headers, String body, EMDataCallBack<String> callBack) {
        return enqueue(url, headers, "PUT", jsonBody(body), null, callBack);
    }

    /**
     * GET whose 2xx reply body is written to destPath (parent folders are created); onSuccess then
     * receives destPath. A failed write deletes the partial file.
     */
    public Call downloadAsync(String url, String destPath, EMDataCallBack<String> callBack) {
        return enqueue(url, null, "GET", null, destPath, callBack);
    }

    private RequestBody jsonBody(String body) {
        return RequestBody.create(JSON, body == null ? "" : body);
    }

    /**
     * Builds and enqueues the request. With destPath null the reply body is passed on as text;
     * otherwise a 2xx body is saved to destPath.
     */
    private Call enqueue(String url, Map<String, String> headers, String method, RequestBody body,
                         final String destPath, final EMDataCallBack<String> callBack) {
        Request request;
        try {
            request = buildRequest(url, headers, method, body);
        } catch (IllegalArgumentException e) {
            // For example an empty app server address, which leaves a URL without a scheme.
            callBack.onError(-1, message(e));
            return null;
        }
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(-1, message(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                saveCookies(response);
                String result;
                try (ResponseBody responseBody = response.body()) {
                    if (destPath != null && response.isSuccessful()) {
                        result = saveToFile(responseBody, destPath);
                    } else {
                        result = responseBody.string();
                    }
                } catch (IOException e) {
                    callBack.onError(-1, message(e));
                    return;
                }
                if (response.isSuccessful()) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onError(response.code(), result);
                }
            }
        });
        return call;
    }

    private Request buildRequest(String url, Map<String, String> headers, String method, RequestBody body) {
        Request.Builder builder = new Request.Builder().url(url).method(method, body);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        Request request = builder.build();
        String session = TokenManager.getInstance().getSession();
        if (request.header("Cookie") == null && session != null && !session.isEmpty() && isAppServer(request.url())) {
            request = request.newBuilder().header("Cookie", session).build();
        }
        return request;
    }

    /**
     * True when url has the scheme, host and port of MPClient's app server.
     */
    private boolean isAppServer(HttpUrl url) {
        HttpUrl server = HttpUrl.parse(MPClient.get().getAppServer());
        return server != null
                && server.scheme().equals(url.scheme())
                && server.host().equals(url.host())
                && server.port() == url.port();
    }

    /**
     * Merges the reply's Set-Cookie values into the stored session string by cookie name; an
     * expired cookie removes its name.
     */
    private synchronized void saveCookies(Response response) {
        HttpUrl url = response.request().url();
        List<Cookie> cookies = Cookie.parseAll(url, response.headers());
        if (cookies.isEmpty() || !isAppServer(url)) {
            return;
        }
        Map<String, String> jar = new LinkedHashMap<>();
        String session = TokenManager.getInstance().getSession();
        if (session != null) {
            for (String item : session.split(";")) {
                int eq = item.indexOf('=');
                if (eq > 0) {
                    jar.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim());
                }
            }
        }
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() <= now) {
                jar.remove(cookie.name());
            } else {
                jar.put(cookie.name(), cookie.value());
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : jar.entrySet()) {
            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        TokenManager.getInstance().setSession(builder.length() == 0 ? null : builder.toString());
    }

    private String saveToFile(ResponseBody body, String destPath) throws IOException {
        File file = new File(destPath);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return destPath;
    }

    /**
     * The exception's message, or its class and message when it has none, so that errorMsg is
     * never null.
     */
    private static String message(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
