/*
 * A user record filled from org.json by the static create methods, or rebuilt from a parcel. The
 * parcel holds the whole object as one Gson JSON string rather than field by field. create reads
 * each field with opt accessors, so missing keys fall back to defaults, and builds an MPOrgEntity
 * for each entry of "organizations". create leaves orgId and pickStatus at 0; they change only
 * through their setters or a parcel round trip.
 */
package com.hyphenate.officeautomation.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A user of the company as the app server describes it. */
public class MPUserEntity implements Parcelable {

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
    private int leadId;
    private String leadRealName;
    private boolean superLevel;
    /**
     * Defaults to true, so a user built with the plain constructor counts as active.
     */
    private boolean active = true;
    private int orgId;
    /** In a member picker: 0 not picked, 1 picked, 2 picked and fixed. */
    private int pickStatus;
    /**
     * Starts as an empty list, so a user from create always has a list to iterate.
     */
    private List<MPOrgEntity> orgEntities = new ArrayList<>();

    public MPUserEntity() {
    }

    /**
     * json must not be null. Each missing key leaves 0, false or an empty string, except active,
     * which defaults to true.
     */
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
        // A missing leadId reads as 0, the value getLeadId documents as meaning no leader.
        user.leadId = json.optInt("leadId");
        user.leadRealName = json.optString("leadRealName");
        user.superLevel = json.optBoolean("superLevel");
        // The fallback is true, so only an explicit false marks a disabled account.
        user.active = json.optBoolean("active", true);
        // A missing organizations array leaves the list empty; each element present is parsed by
        // MPOrgEntity.create.
        JSONArray orgs = json.optJSONArray("organizations");
        for (int i = 0; orgs != null && i < orgs.length(); i++) {
            user.orgEntities.add(MPOrgEntity.create(orgs.optJSONObject(i)));
        }
        return user;
    }

    /**
     * Produces one user per array element, in order; array must not be null.
     */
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
        // For example, id 42 gives "42" and an unset id gives "0".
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

    public void setRealName(String realName) {
        this.realName = realName;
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

    public String getMobilePhone() {
        return mobilePhone;
    }

    /** The mobile phone number. */
    public void setPhone(String phone) {
        this.mobilePhone = phone;
    }

    /** The mobile phone number. */
    public String getPhone() {
        return mobilePhone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getRole() {
        return role;
    }

    /** The user's leader (superior), 0 if none. */
    public int getLeadId() {
        return leadId;
    }

    public String getLeadRealName() {
        return leadRealName;
    }

    public List<MPOrgEntity> getOrgEntities() {
        return orgEntities;
    }

    /** A senior executive: others may call them only once they are friends. */
    public boolean isSuperLevel() {
        return superLevel;
    }

    /** False for a disabled account. */
    public boolean isActive() {
        return active;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getPickStatus() {
        return pickStatus;
    }

    public void setPickStatus(int pickStatus) {
        this.pickStatus = pickStatus;
    }

    // Parcelable: the same fields Gson keeps.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes in as one JSON string, so the parcel carries whatever fields Gson
        // serialises, including orgId, pickStatus and the organisation list.
        dest.writeString(GSON.toJson(this));
    }

    /**
     * Declared before CREATOR, so static initialisation sets it first.
     */
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    public static final Creator<MPUserEntity> CREATOR = new Creator<MPUserEntity>() {
        @Override
        public MPUserEntity createFromParcel(Parcel in) {
            // Gson builds the object through the no-argument constructor, so field initialisers
            // run first and keys absent from the JSON keep them; active, for example, stays true.
            return GSON.fromJson(in.readString(), MPUserEntity.class);
        }

        @Override
        public MPUserEntity[] newArray(int size) {
            return new MPUserEntity[size];
        }
    };
}
