package com.hyphenate.easeui.domain;

/** A user as the chat screens show them: IM name, nick and the alias the signed-in user gave. */
public class EaseUser {

    private String username;
    private String nick;
    private String alias;

    public EaseUser() {
    }

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
