/*
 * Stand-in for the chat SDK's message body (the SDK itself can't be had). Each body keeps its
 * fields in a JSON object, which is how it is stored in the device's message table.
 */
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMMessageBody {

    final JSONObject data;

    EMMessageBody(JSONObject data) {
        this.data = data;
    }

    /** A JSON object of the given key/value pairs. */
    static JSONObject json(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The body of a message of the given type, from its stored fields. */
    static EMMessageBody of(EMMessage.Type type, JSONObject data) {
        switch (type) {
            case TXT:
                return new EMTextMessageBody(data);
            case CMD:
                return new EMCmdMessageBody(data);
            case IMAGE:
                return new EMImageMessageBody(data);
            case VIDEO:
                return new EMVideoMessageBody(data);
            case LOCATION:
                return new EMLocationMessageBody(data);
            default:
                return new EMNormalFileMessageBody(data);
        }
    }
}
