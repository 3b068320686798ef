/*
 * Holds one organisation membership of a user, made of whether it is the main one, the
 * organisation's full name, a title and an org id, and flattens it to and from an Android Parcel.
 * Fields are written and read in the same fixed order: isMain, organizationFullName, title,
 * userOrgId.
 */
package com.hyphenate.officeautomation.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class MPUserCompany implements Parcelable {

    private boolean isMain;
    private String organizationFullName;
    private String title;
    private int userOrgId;

    public MPUserCompany(boolean isMain, String organizationFullName, String title, int userOrgId) {
        this.isMain = isMain;
        this.organizationFullName = organizationFullName;
        this.title = title;
        this.userOrgId = userOrgId;
    }

    /**
     * Leaves every field at its default (false, null, null, 0) for callers that fill it through
     * the setters.
     */
    public MPUserCompany(){}

    protected MPUserCompany(Parcel in) {
        // isMain travels as a single byte: 1 is written for true and 0 for false, and any non-zero
        // byte reads back as true.
        isMain = in.readByte() != 0;
        organizationFullName = in.readString();
        title = in.readString();
        // userOrgId is read last because writeToParcel writes it last.
        userOrgId = in.readInt();
    }

    public static final Creator<MPUserCompany> CREATOR = new Creator<MPUserCompany>() {
        @Override
        public MPUserCompany createFromParcel(Parcel in) {
            return new MPUserCompany(in);
        }

        @Override
        public MPUserCompany[] newArray(int size) {
            return new MPUserCompany[size];
        }
    };

    public boolean isMain() {
        return isMain;
    }

    public void setMain(boolean main) {
        isMain = main;
    }

    public String getOrganizationFullName() {
        return organizationFullName;
    }

    public void setOrganizationFullName(String organizationFullName) {
        this.organizationFullName = organizationFullName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUserOrgId() {
        return userOrgId;
    }

    public void setUserOrgId(int userOrgId) {
        this.userOrgId = userOrgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isMain ? 1 : 0));
        dest.writeString(organizationFullName);
        dest.writeString(title);
        dest.writeInt(userOrgId);
    }
}
