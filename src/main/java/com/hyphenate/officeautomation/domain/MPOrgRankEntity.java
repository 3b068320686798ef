/*
 * Immutable value for one org-rank row. AppDBManager builds it from a cursor and reads its getters
 * when saving, and every field is set once in the constructor.
 */
package com.hyphenate.officeautomation.domain;

/** One entry of an organisation level: a sub-organisation or a member, under a parent id. */
public class MPOrgRankEntity {

    /**
     * The organisation or member id, stored in the org-id column; it is not the table's own
     * auto-increment id.
     */
    private final String id;
    /**
     * When loaded, this comes from the query argument rather than from the row.
     */
    private final String parentId;
    private final String name;
    private final String alias;
    private final int type;
    private final String imUsername;
    private final String avatar;
    private final int userCount;

    public MPOrgRankEntity(String id, String parentId, String name, String alias, int type,
                           String imUsername, String avatar, int userCount) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.alias = alias;
        this.type = type;
        this.imUsername = imUsername;
        this.avatar = avatar;
        this.userCount = userCount;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public int getType() {
        return type;
    }

    public String getImUsername() {
        return imUsername;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUserCount() {
        return userCount;
    }
}
