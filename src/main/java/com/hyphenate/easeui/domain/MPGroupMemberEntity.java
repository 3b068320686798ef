package com.hyphenate.easeui.domain;

/** A member of a chat group: app server id and IM user name. */
public class MPGroupMemberEntity {

    private final int userId;
    private final String imUsername;

    public MPGroupMemberEntity(int userId, String imUsername) {
        this.userId = userId;
        this.imUsername = imUsername;
    }

    public int getUserId() {
        return userId;
    }

    public String getImUsername() {
        return imUsername;
    }
}
