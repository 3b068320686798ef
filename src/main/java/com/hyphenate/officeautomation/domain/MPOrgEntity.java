package com.hyphenate.officeautomation.domain;

import org.json.JSONObject;

/** An organisation a user belongs to, with the user's position in it. */
public class MPOrgEntity {

    private int id;
    private String name;
    private String fullName;
    private String position;

    public static MPOrgEntity create(JSONObject json) {
        MPOrgEntity org = new MPOrgEntity();
        org.id = json.optInt("id");
        org.name = json.optString("name");
        org.fullName = json.optString("fullName");
        org.position = json.optString("position");
        return org;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPosition() {
        return position;
    }
}
