/*
 * Stand-in for the chat SDK's group (the SDK and its IM server can't be had). The device knows a
 * group by the group conversation it holds; without the server it has no other name for it than
 * its id.
 */
package com.hyphenate.chat;

public class EMGroup {

    private final String groupId;

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupId;
    }
}
