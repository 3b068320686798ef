/*
 * Group record built from a server reply's JSON by create and later filled with members by
 * setUserMaps. It passes between screens as a Parcelable by writing itself to the parcel as one
 * Gson JSON string and reading it back the same way. The two member views, the id-keyed map and
 * the member list, are rebuilt together so they stay in step.
 */
package com.hyphenate.easeui.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.hyphenate.officeautomation.domain.MPUserEntity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A chat group as the app server describes it, with its members once they are known. */
public class MPGroupEntity implements Parcelable {

    private static final Gson GSON = new Gson();

    private int id;
    private String imChatGroupId;
    private String name;
    private String avatar;
    private int ownerId;
    /**
     * LinkedHashMap keeps members in the order setUserMaps received them.
     */
    private Map<Integer, MPUserEntity> userMaps = new LinkedHashMap<>();
    private List<MPGroupMemberEntity> memberEntities = new ArrayList<>();

    /** The group of a reply's "chatgroup" object; null without one. */
    public static MPGroupEntity create(JSONObject json) {
        if (json == null) {
            return null;
        }
        MPGroupEntity group = new MPGroupEntity();
        // optInt and optString fill missing keys with 0 and an empty string instead of throwing.
        group.id = json.optInt("id");
        group.imChatGroupId = json.optString("imChatGroupId");
        group.name = json.optString("name");
        group.avatar = json.optString("avatar");
        group.ownerId = json.optInt("ownerId");
        return group;
    }

    public int getId() {
        return id;
    }

    public String getImChatGroupId() {
        return imChatGroupId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    /** The app server id of the user who owns the group. */
    public int getOwnerId() {
        return ownerId;
    }

    /** The members by user id. */
    public Map<Integer, MPUserEntity> getUserMaps() {
        // Returns the live map, so a caller's changes affect this group.
        return userMaps;
    }

    public void setUserMaps(List<MPUserEntity> users) {
        // Both collections are cleared first, so each call replaces the members. A user id seen
        // twice keeps only the last user in the map but adds two entries to the list.
        userMaps.clear();
        memberEntities.clear();
        for (MPUserEntity user : users) {
            userMaps.put(user.getId(), user);
            memberEntities.add(new MPGroupMemberEntity(user.getId(), user.getImUserId()));
        }
    }

    public List<MPGroupMemberEntity> getMemberEntities() {
        return memberEntities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, members included, goes in as one JSON string, and createFromParcel
        // must read it back with the same Gson mapping.
        dest.writeString(GSON.toJson(this));
    }

    public static final Creator<MPGroupEntity> CREATOR = new Creator<MPGroupEntity>() {
        @Override
        public MPGroupEntity createFromParcel(Parcel in) {
            // Reads the single string that writeToParcel wrote and maps it back through Gson.
            return GSON.fromJson(in.readString(), MPGroupEntity.class);
        }

        @Override
        public MPGroupEntity[] newArray(int size) {
            return new MPGroupEntity[size];
        }
    };
}
