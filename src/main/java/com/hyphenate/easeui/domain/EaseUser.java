package com.hyphenate.easeui.domain;

/** A user as the UI kit lists it: app server id, IM user name and the name shown. */
public class EaseUser {
    private final int id;
    private final String username;
    private final String nickname;

    public EaseUser(int id, String username, String nickname) {
        this.id = id;
        this.username = username;
        this.nickname = nickname;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }
}
