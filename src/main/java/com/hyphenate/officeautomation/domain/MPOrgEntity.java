package com.hyphenate.officeautomation.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
        org.position = json.isNull("position") ? null : json.optString("position");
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

    /**
     * The user's organisations from a user-details reply: each organisation with the position that
     * the user-company relationship of that organisation names; null without organisations.
     */
    public static List<MPOrgEntity> create(JSONArray orgs, JSONArray companies, JSONArray userCompanyRels) {
        if (orgs == null) {
            return null;
        }
        List<MPOrgEntity> list = new ArrayList<>();
        for (int i = 0; i < orgs.length(); i++) {
            MPOrgEntity org = create(orgs.optJSONObject(i));
            for (int j = 0; userCompanyRels != null && j < userCompanyRels.length(); j++) {
                JSONObject rel = userCompanyRels.optJSONObject(j);
                if (rel.optInt("organizationId") == org.id) {
                    org.position = rel.isNull("position") ? null : rel.optString("position");
                }
            }
            list.add(org);
        }
        return list;
    }
}
