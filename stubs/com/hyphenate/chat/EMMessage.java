/*
 * Stand-in for the chat SDK's message (the SDK itself can't be had): sender, receiver, time,
 * kind, body and custom attributes. It is stored on the device as JSON (see ChatStore) and
 * travels in intents as a Parcelable of that JSON.
 */
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Keeps a message's ids, parties, time, kind, state, body and attributes in fields, and turns the
 * whole message into one JSON object and back; the Parcel form and receivedCopy both go through
 * that JSON, the latter cloning a sent message and then marking it received, unread, successful
 * and not acked.
 */
public class EMMessage implements Parcelable {

    /**
     * This stub has no VOICE type, which the SDK's Type has, so a voice message can't be built or
     * read back here.
     */
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, FILE, CMD }

    public enum Direct { SEND, RECEIVE }

    /**
     * Only three states exist here, unlike the SDK's Status, which also has INPROGRESS, so a
     * message's status never shows that it is being sent.
     */
    public enum Status { CREATE, SUCCESS, FAIL }

    public enum ChatType { Chat, GroupChat }

    private String msgId = UUID.randomUUID().toString();
    private long msgTime = System.currentTimeMillis();
    private String from;
    private String to;
    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private Direct direct;
    private Status status = Status.CREATE;
    private boolean unread;
    private boolean acked;
    private EMMessageBody body;
    private JSONObject attributes = new JSONObject();
    EMCallBack statusCallback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        unread = direct == Direct.RECEIVE;
        if (direct == Direct.SEND) {
            from = EMClient.getInstance().getCurrentUser();
        } else {
            to = EMClient.getInstance().getCurrentUser();
        }
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(to);
        return message;
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        EMMessage message = createSendMessage(Type.LOCATION);
        message.addBody(new EMLocationMessageBody(address, latitude, longitude));
        message.setTo(to);
        return message;
    }

    /** An image on the device (the original is always sent whole). */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        java.io.File file = new java.io.File(filePath);
        EMMessage message = createSendMessage(Type.IMAGE);
        message.addBody(new EMImageMessageBody(EMMessageBody.json("localUrl", filePath, "fileName", file.getName(),
                "fileSize", file.length(), "thumbnailLocalPath", filePath)));
        message.setTo(to);
        return message;
    }

    /** The peer of a one-to-one chat, or the group of a group chat. */
    public String conversationId() {
        if (chatType == ChatType.Chat && direct == Direct.RECEIVE) {
            return from;
        }
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isAcked() {
        return acked;
    }

    void setAcked(boolean acked) {
        this.acked = acked;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    /** Told when sending ends: onSuccess once the message is delivered, onError if it can't be. */
    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }

    public void setAttribute(String key, String value) {
        EMMessageBody.put(attributes, key, value);
    }

    public void setAttribute(String key, boolean value) {
        EMMessageBody.put(attributes, key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        EMMessageBody.put(attributes, key, value);
    }

    private Object attribute(String key) throws HyphenateException {
        Object value = attributes.opt(key);
        if (value == null || value == JSONObject.NULL) {
            throw new HyphenateException("attribute " + key + " not found");
        }
        return value;
    }

    /** A text attribute; a JSON attribute is given as its JSON text. */
    public String getStringAttribute(String key) throws HyphenateException {
        return String.valueOf(attribute(key));
    }

    public boolean getBooleanAttribute(String key) throws HyphenateException {
        Object value = attribute(key);
        if (!(value instanceof Boolean)) {
            throw new HyphenateException("attribute " + key + " is not a boolean");
        }
        return (Boolean) value;
    }

    /** The boolean attribute, or the default when it is missing or not a boolean. */
    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.opt(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** A JSON attribute; a text attribute holding JSON text is read as that JSON. */
    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        Object value = attribute(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        try {
            return new JSONObject(value.toString());
        } catch (JSONException e) {
            throw new HyphenateException("attribute " + key + " is not a JSON object");
        }
    }

    JSONObject toJson() {
        return EMMessageBody.json("msgId", msgId, "msgTime", msgTime, "from", from, "to", to,
                "type", type.name(), "chatType", chatType.name(), "direct", direct.name(),
                "status", status.name(), "unread", unread, "acked", acked,
                "body", body == null ? null : body.data, "attributes", attributes);
    }

    static EMMessage fromJson(JSONObject o) {
        EMMessage m = new EMMessage(Type.valueOf(o.optString("type")), Direct.valueOf(o.optString("direct")));
        m.msgId = o.optString("msgId");
        m.msgTime = o.optLong("msgTime");
        m.from = o.optString("from", null);
        m.to = o.optString("to", null);
        m.chatType = ChatType.valueOf(o.optString("chatType"));
        m.status = Status.valueOf(o.optString("status"));
        m.unread = o.optBoolean("unread");
        m.acked = o.optBoolean("acked");
        JSONObject body = o.optJSONObject("body");
        m.body = body == null ? null : EMMessageBody.of(m.type, body);
        m.attributes = o.optJSONObject("attributes");
        return m;
    }

    static EMMessage fromJson(String json) {
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The copy of a sent message that its receiver gets. */
    EMMessage receivedCopy() {
        EMMessage m = fromJson(toJson().toString());
        m.direct = Direct.RECEIVE;
        m.status = Status.SUCCESS;
        m.unread = true;
        m.acked = false;
        return m;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson().toString());
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            return fromJson(source.readString());
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
