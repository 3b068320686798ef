/*
 * Stand-in for the chat SDK's conversation (the SDK itself can't be had): the messages the
 * signed-in user exchanged with one peer or in one group, read from the device's database, and a
 * free ext field the app keeps with it.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EMConversation {

    public enum EMConversationType { Chat, GroupChat }

    public enum EMSearchDirection { UP, DOWN }

    private final ChatStore store;
    private final String owner;
    private final String id;
    private final EMConversationType type;
    private String extField;

    EMConversation(ChatStore store, String owner, String id, EMConversationType type, String extField) {
        this.store = store;
        this.owner = owner;
        this.id = id;
        this.type = type;
        this.extField = extField;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String extField) {
        this.extField = extField;
        store.saveConversation(owner, id, type.name(), extField);
    }

    private List<EMMessage> messages(String where, String order, Integer limit, String... args) {
        return store.messages(owner, " AND conversation = ?" + where,
                new ArrayList<>(Arrays.asList(args)), order, limit);
    }

    /** Every message, oldest first. */
    public List<EMMessage> getAllMessages() {
        return messages("", "time", null, id);
    }

    public EMMessage getLastMessage() {
        List<EMMessage> last = messages("", "time DESC", 1, id);
        return last.isEmpty() ? null : last.get(0);
    }

    /** The message with this id, or null; marks it read if asked to. */
    public EMMessage getMessage(String msgId, boolean markAsRead) {
        List<EMMessage> found = messages(" AND id = ?", null, 1, id, msgId);
        if (found.isEmpty()) {
            return null;
        }
        EMMessage message = found.get(0);
        if (markAsRead) {
            message.setUnread(false);
            store.updateMessage(owner, message);
        }
        return message;
    }

    public void removeMessage(String msgId) {
        store.removeMessage(owner, id, msgId);
    }

    /** Up to maxCount text messages containing the keyword, from the given sender if not null. */
    public List<EMMessage> searchMsgFromDB(String keywords, long timeStamp, int maxCount, String from,
                                           EMSearchDirection direction) {
        String like = "%" + keywords.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        return search(" AND txt LIKE ? ESCAPE '\\'", like, timeStamp, maxCount, from, direction);
    }

    /** Up to maxCount messages of the given type, from the given sender if not null. */
    public List<EMMessage> searchMsgFromDB(EMMessage.Type type, long timeStamp, int maxCount, String from,
                                           EMSearchDirection direction) {
        return search(" AND type = ?", type.name(), timeStamp, maxCount, from, direction);
    }

    /**
     * Messages at or before the time stamp (UP: the latest ones) or at or after it (DOWN: the
     * earliest ones), oldest first.
     */
    private List<EMMessage> search(String where, String arg, long timeStamp, int maxCount, String from,
                                   EMSearchDirection direction) {
        boolean up = direction == EMSearchDirection.UP;
        where += up ? " AND time <= ?" : " AND time >= ?";
        String time = String.valueOf(timeStamp);
        List<EMMessage> found = from == null
                ? messages(where, up ? "time DESC" : "time", maxCount, id, arg, time)
                : messages(where + " AND sender = ?", up ? "time DESC" : "time", maxCount, id, arg, time, from);
        if (up) {
            Collections.reverse(found);
        }
        return found;
    }
}
