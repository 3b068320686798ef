/*
 * Holder for a group's app-server id, IM group id and name. The constructor leaves avatar null and
 * groupType 0.
 */
package com.hyphenate.easeui.domain;

/** A chat group as the app server describes it. */
public class GroupBean {

    private int groupId;
    /**
     * The IM-side group id, as distinct from the numeric server id in groupId.
     */
    private String imGroupId;
    private String nick;
    private String avatar;
    private int groupType;

    public GroupBean(int groupId, String imGroupId, String nick) {
        this.groupId = groupId;
        this.imGroupId = imGroupId;
        this.nick = nick;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    /** 2 for a discussion group. */
    public int getGroupType() {
        return groupType;
    }
}
