/*
 * Plain holder for how the UI shows a user, with getNick choosing what to display.
 */
package com.hyphenate.easeui.domain;

/** A user as the UI kit shows one: IM user name, display name, alias and avatar. */
public class EaseUser {

    private String username;
    private String nickname;
    private String alias;
    private String avatar;
    private String email;
    /**
     * Stored as given, and nothing here derives it from the name.
     */
    private String pinyin;
    /**
     * Numeric id on the server, which is 0 when built by a constructor that takes none.
     */
    private int id;

    public EaseUser() {
    }

    public EaseUser(String username) {
        this.username = username;
    }

    public EaseUser(int id, String username, String nickname) {
        this.id = id;
        this.username = username;
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The name to show: the nickname, or the user name when there is none. */
    public String getNick() {
        // An empty nickname counts like null. For example, nickname "" with username "u1" shows
        // "u1", and if both are null the result is null.
        return nickname == null || nickname.isEmpty() ? username : nickname;
    }

    /**
     * Writes the same field as setNickname, and only the matching getter differs because getNick
     * adds the fallback.
     */
    public void setNick(String nick) {
        this.nickname = nick;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
