package com.hyphenate.officeautomation.domain;

/** The sender as a message's "userType" extension describes it (Gson). */
public class ExtUserType {

    private String nick;
    private String avatar;

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }
}
