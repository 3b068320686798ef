/*
 * Builds the @me list from org.json. create walks the "entities" array into Entity objects, and
 * each Entity wraps its "msgEntity" object in a MsgEntity. Every field is read with opt accessors,
 * so missing keys become 0, an empty string or the given default rather than throwing.
 */
package com.hyphenate.officeautomation.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's @me list as the server gives it ("entities"). */
public class AtMeListEntity {

    private final List<Entity> atMeList = new ArrayList<>();

    /**
     * A missing or non-array "entities" gives an empty list; json itself must not be null.
     */
    public static AtMeListEntity create(JSONObject json) {
        AtMeListEntity list = new AtMeListEntity();
        JSONArray entities = json.optJSONArray("entities");
        // The null check sits in the loop condition, so a missing array runs the loop zero times.
        for (int i = 0; entities != null && i < entities.length(); i++) {
            list.atMeList.add(new Entity(entities.optJSONObject(i)));
        }
        return list;
    }

    public List<Entity> getAtMeList() {
        return atMeList;
    }

    /** One entry: its id and status, and the message that mentions the user. */
    public static class Entity {
        private final int id;
        private final int status;
        private final String msgId;
        private final MsgEntity msgEntity;

        Entity(JSONObject json) {
            // Missing keys read as 0 for the numbers and as an empty string for msgId.
            id = json.optInt("id");
            status = json.optInt("status");
            msgId = json.optString("msgId");
            // Even without a "msgEntity" key, the entry gets a MsgEntity holding default values.
            msgEntity = new MsgEntity(json.optJSONObject("msgEntity"));
        }

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getMsgId() {
            return msgId;
        }

        public MsgEntity getMsgEntity() {
            return msgEntity;
        }
    }

    /** The message: time, sender, receiver, chat type, extension (JSON text), text, kind, address. */
    public static class MsgEntity {
        private final long timestamp;
        private final String fromId;
        private final String toId;
        private final String chatType;
        private final String ext;
        private final String msg;
        private final String type;
        private final String addr;

        MsgEntity(JSONObject json) {
            // A null object is replaced by an empty one, so every field below falls back to its
            // default instead of failing.
            json = json == null ? new JSONObject() : json;
            timestamp = json.optLong("timestamp");
            fromId = json.optString("fromId");
            toId = json.optString("toId");
            chatType = json.optString("chatType");
            // ext defaults to "{}", so callers can parse it as a JSON object even when the key is
            // absent.
            ext = json.optString("ext", "{}");
            msg = json.optString("msg");
            type = json.optString("type");
            addr = json.optString("addr");
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getFromId() {
            return fromId;
        }

        public String getToId() {
            return toId;
        }

        public String getChatType() {
            return chatType;
        }

        public String getExt() {
            return ext;
        }

        public String getMsg() {
            return msg;
        }

        public String getType() {
            return type;
        }

        public String getAddr() {
            return addr;
        }
    }
}
