/*
 * Stand-in for the chat SDK's group manager (the SDK and its IM server can't be had): the groups
 * of the signed-in user are those of the group conversations kept on the device.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    public List<EMGroup> getAllGroups() {
        List<EMGroup> groups = new ArrayList<>();
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        synchronized (conversations) {
            for (EMConversation c : conversations.values()) {
                if (c.getType() == EMConversation.EMConversationType.GroupChat) {
                    groups.add(new EMGroup(c.conversationId()));
                }
            }
        }
        return groups;
    }

    /** The group with this id, or null if the device holds no conversation in it. */
    public EMGroup getGroup(String groupId) {
        EMConversation c = EMClient.getInstance().chatManager().getConversation(groupId);
        return c != null && c.getType() == EMConversation.EMConversationType.GroupChat ? new EMGroup(groupId) : null;
    }
}
