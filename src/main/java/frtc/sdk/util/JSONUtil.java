/*
 * Converts objects to and from JSON with one Gson instance shared by every call. Each parse
 * overload catches Gson's parse error, logs it with the requested class or type, and returns null
 * instead of throwing. The public Type constants let callers parse JSON objects into maps whose
 * values keep their declared type.
 */
package frtc.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import frtc.sdk.log.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * JSON through Gson: keys are the Java field names. A text that does not parse gives null.
 */
public class JSONUtil {

    private static final String TAG = "JSONUtil";

    /**
     * The anonymous TypeToken subclass keeps the generic arguments at runtime, so passing
     * STRING_INTEGER_MAP_TYPE to toObject turns {"a":1} into a Map<String, Integer>; the Class
     * overload cannot carry such arguments.
     */
    public static final Type STRING_MAP_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();
    public static final Type STRING_INTEGER_MAP_TYPE = new TypeToken<Map<String, Integer>>() {
    }.getType();
    public static final Type STRING_OBJECT_MAP_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();

    private static final Gson gson = new Gson();

    private JSONUtil() {
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.e(TAG, "toObject " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static <T> T toObject(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e(TAG, "toObject " + type + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * The stream is read as UTF-8 and is not closed here, so the caller closes it. A read failure
     * that Gson wraps as a JsonIOException is also a JsonParseException, so it gives null too.
     */
    public static <T> T toObject(InputStream in, Type type) {
        try {
            return gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
        } catch (JsonParseException e) {
            Log.e(TAG, "toObject " + type + ": " + e.getMessage());
            return null;
        }
    }
}
