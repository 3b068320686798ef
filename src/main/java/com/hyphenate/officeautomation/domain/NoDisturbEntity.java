/*
 * Mutable holder for one muted conversation, filled field by field through setters with no checks.
 * Fields never set stay null, zero or false, and only id and name can be read back through
 * getters.
 */
package com.hyphenate.officeautomation.domain;

/** A conversation whose notifications are muted. */
public class NoDisturbEntity {

    private String id;
    private long lastUpdateTime;
    private boolean group;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
