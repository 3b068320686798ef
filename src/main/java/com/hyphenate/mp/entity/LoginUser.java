/*
 * Wraps the signed-in user's entity and reads and writes its fields straight through it, so every
 * change made here shows in the same object that getEntityBean hands out.
 */
package com.hyphenate.mp.entity;

import com.hyphenate.officeautomation.domain.MPUserEntity;

/** The signed-in user. */
public class LoginUser {

    /**
     * Must not be null: every accessor calls it and would throw a NullPointerException.
     */
    private final MPUserEntity entityBean;

    public LoginUser(MPUserEntity entityBean) {
        this.entityBean = entityBean;
    }

    public MPUserEntity getEntityBean() {
        return entityBean;
    }

    public int getId() {
        return entityBean.getId();
    }

    /**
     * Gives the same value as getId, since both read the entity's id.
     */
    public int getUser_id() {
        return entityBean.getId();
    }

    /** The real name. */
    public String getNick() {
        return entityBean.getRealName();
    }

    /** The name shown for the user: the real name. */
    public String getNickname() {
        return entityBean.getRealName();
    }

    public void setAlias(String alias) {
        entityBean.setAlias(alias);
    }

    public String getEmail() {
        return entityBean.getEmail();
    }

    public void setEmail(String email) {
        entityBean.setEmail(email);
    }

    public String getMobilePhone() {
        return entityBean.getMobilePhone();
    }

    public void setMobilePhone(String phone) {
        // Stored with the entity's setPhone.
        entityBean.setPhone(phone);
    }

    public String getTelephone() {
        return entityBean.getTelephone();
    }

    public void setTelephone(String telephone) {
        entityBean.setTelephone(telephone);
    }

    public String getAvatar() {
        return entityBean.getAvatar();
    }

    public void setAvatar(String avatar) {
        entityBean.setAvatar(avatar);
    }
}
