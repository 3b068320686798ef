/*
 * Stand-in for the chat SDK's chat manager (the SDK and its IM server can't be had). Messages and
 * conversations of the signed-in user are kept on the device (ChatStore). Sending stores the
 * message in its conversation (commands are not stored) and delivers it with no server: a
 * one-to-one message to the signed-in user himself reaches the message listeners at once; one to
 * another user waits on the device and reaches the listeners when that user signs in here
 * (unless it is a command meant for users online only). Group members are not known on the
 * device, so group messages reach no one. Tests play the IM server through receive (a message
 * from another user) and waitingFor (what waits for another user).
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EMConversation> conversations = new Hashtable<>();
    private String loadedFor;
    private ChatStore store;

    private synchronized ChatStore store() {
        if (store == null) {
            store = new ChatStore(EMClient.getInstance().getContext());
        }
        return store;
    }

    private static String owner() {
        String user = EMClient.getInstance().getCurrentUser();
        return user == null ? "" : user;
    }

    synchronized void close() {
        if (store != null) {
            store.close();
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
        deliverPending();
    }

    /** Reads the signed-in user's conversations from the device. */
    public synchronized void loadAllConversations() {
        conversations.clear();
        loadedFor = owner();
        for (String[] c : store().conversations(loadedFor)) {
            conversations.put(c[0], new EMConversation(store(), loadedFor,
                    c[0], EMConversation.EMConversationType.valueOf(c[1]), c[2]));
        }
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        if (!owner().equals(loadedFor)) {
            loadAllConversations();
        }
        return conversations;
    }

    /** The conversation with this id, or null if there is none. */
    public EMConversation getConversation(String id) {
        return getConversation(id, null, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        if (id == null) {
            return null;
        }
        EMConversation conversation = getAllConversations().get(id);
        if (conversation == null && createIfNotExists) {
            if (type == null) {
                type = EMConversation.EMConversationType.Chat;
            }
            conversation = new EMConversation(store(), loadedFor, id, type, null);
            store().saveConversation(loadedFor, id, type.name(), null);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** Stores the message in its conversation (made if missing), without sending it. */
    public void saveMessage(EMMessage message) {
        getConversation(message.conversationId(), message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        store().saveMessage(owner(), message, false);
    }

    public boolean updateMessage(EMMessage message) {
        return store().updateMessage(owner(), message);
    }

    /** The signed-in user's message with this id, or null. */
    public EMMessage getMessage(String msgId) {
        List<String> args = new ArrayList<>();
        args.add(msgId);
        List<EMMessage> found = store().messages(owner(), " AND id = ?", args, null, 1);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Marks a received message read. */
    public void ackMessageRead(String from, String msgId) throws HyphenateException {
        EMMessage message = getMessage(msgId);
        if (message == null || !java.util.Objects.equals(message.getFrom(), from)) {
            throw new HyphenateException("no message " + msgId + " from " + from);
        }
        message.setAcked(true);
        message.setUnread(false);
        updateMessage(message);
    }

    public void sendMessage(EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        String to = message.getTo();
        if (me == null || to == null || to.isEmpty()) {
            message.setStatus(EMMessage.Status.FAIL);
            if (message.statusCallback != null) {
                message.statusCallback.onError(me == null ? 201 : 500, me == null ? "not signed in" : "no receiver");
            }
            return;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        boolean cmd = message.getType() == EMMessage.Type.CMD;
        if (!cmd) {
            saveMessage(message);
        }
        if (message.statusCallback != null) {
            message.statusCallback.onSuccess();
        }
        if (message.getChatType() != EMMessage.ChatType.Chat) {
            return;
        }
        EMMessage copy = message.receivedCopy();
        if (to.equals(me)) {
            List<EMMessage> one = new ArrayList<>();
            one.add(copy);
            hand(one);
        } else if (!cmd || !((EMCmdMessageBody) message.getBody()).isDeliverOnlineOnly()) {
            store().saveMessage(to, copy, true);
        }
    }

    /**
     * The IM server's side, for tests: delivers a message that another user (its sender) sent to
     * the signed-in user, as a sent message does to its receiver.
     */
    public void receive(EMMessage message) {
        EMMessage copy = message.receivedCopy();
        if (copy.getType() != EMMessage.Type.CMD) {
            saveMessage(copy);
        }
        List<EMMessage> one = new ArrayList<>();
        one.add(copy);
        hand(one);
    }

    /** The IM server's side, for tests: the messages waiting for a user who is not signed in here. */
    public List<EMMessage> waitingFor(String user) {
        return store().pending(user);
    }

    /** Hands the messages waiting for the signed-in user to the listeners, once there are any. */
    void deliverPending() {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null || listeners.isEmpty()) {
            return;
        }
        List<EMMessage> messages = store().takePending(me);
        loadAllConversations();
        for (EMMessage m : messages) {
            if (m.getType() != EMMessage.Type.CMD) {
                getConversation(m.conversationId(), EMConversation.EMConversationType.Chat, true);
            }
        }
        hand(messages);
    }

    private void hand(List<EMMessage> messages) {
        List<EMMessage> cmds = new ArrayList<>();
        List<EMMessage> others = new ArrayList<>();
        for (EMMessage m : messages) {
            (m.getType() == EMMessage.Type.CMD ? cmds : others).add(m);
        }
        for (EMMessageListener listener : listeners) {
            if (!others.isEmpty()) {
                listener.onMessageReceived(others);
            }
            if (!cmds.isEmpty()) {
                listener.onCmdMessageReceived(cmds);
            }
        }
    }
}
