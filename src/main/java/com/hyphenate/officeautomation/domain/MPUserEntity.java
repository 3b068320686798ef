package com.hyphenate.officeautomation.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A user of the company as the app server describes it. */
public class MPUserEntity {

    private int id;
    private int tenantId;
    private String username;
    private String imUserId;
    private String realName;
    private String alias;
    private String avatar;
    private String email;
    private String mobilePhone;
    private String telephone;
    private String pinyin;
    private String role;
    private List<MPOrgEntity> orgEntities = new ArrayList<>();

    public static MPUserEntity create(JSONObject json) {
        MPUserEntity user = new MPUserEntity();
        user.id = json.optInt("id");
        user.tenantId = json.optInt("tenantId");
        user.username = json.optString("username");
        user.imUserId = json.optString("imUserId");
        user.realName = json.optString("realName");
        user.alias = json.optString("alias");
        user.avatar = json.optString("avatar");
        user.email = json.optString("email");
        user.mobilePhone = json.optString("mobilePhone");
        user.telephone = json.optString("telephone");
        user.pinyin = json.optString("pinyin");
        user.role = json.optString("role");
        JSONArray orgs = json.optJSONArray("organizations");
        for (int i = 0; orgs != null && i < orgs.length(); i++) {
            user.orgEntities.add(MPOrgEntity.create(orgs.optJSONObject(i)));
        }
        return user;
    }

    public static List<MPUserEntity> create(JSONArray array) {
        List<MPUserEntity> users = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            users.add(create(array.optJSONObject(i)));
        }
        return users;
    }

    public int getId() {
        return id;
    }

    /** The id as text. */
    public String getUserId() {
        return String.valueOf(id);
    }

    /** The company the user belongs to. */
    public int getTenantId() {
        return tenantId;
    }

    public String getUsername() {
        return username;
    }

    public String getImUserId() {
        return imUserId;
    }

    public String getRealName() {
        return realName;
    }

    public String getAlias() {
        return alias;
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

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getRole() {
        return role;
    }

    public List<MPOrgEntity> getOrgEntities() {
        return orgEntities;
    }
}
