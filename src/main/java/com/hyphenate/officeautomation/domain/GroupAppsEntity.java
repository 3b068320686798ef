/*
 * Carries a server reply made of a status, an error code, a response time and a list of named app
 * groups, each holding a list of app entries, and moves it between Android components through a
 * Parcel. The outer object and its nested groups each write their fields in one fixed order and
 * read them back in that same order. Nested lists are handed to the element types' own CREATOR and
 * writeToParcel.
 */
package com.hyphenate.officeautomation.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupAppsEntity implements Parcelable {

    private String status;
    private int errorCode;
    private long responseDate;
    private List<Entity> entity;

    /**
     * Reads status, errorCode, entity and responseDate in exactly the order writeToParcel writes
     * them; reordering either side shifts every later field and corrupts the object.
     */
    protected GroupAppsEntity(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        entity = in.createTypedArrayList(Entity.CREATOR);
        responseDate = in.readLong();
    }

    public static final Creator<GroupAppsEntity> CREATOR = new Creator<GroupAppsEntity>() {
        @Override
        public GroupAppsEntity createFromParcel(Parcel in) {
            return new GroupAppsEntity(in);
        }

        @Override
        public GroupAppsEntity[] newArray(int size) {
            return new GroupAppsEntity[size];
        }
    };

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<Entity> getEntity() {
        return entity;
    }

    public void setEntity(List<Entity> entity) {
        this.entity = entity;
    }

    public long getResponseDate() {
        return responseDate;
    }

    public void setResponseDate(long responseDate) {
        this.responseDate = responseDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeInt(errorCode);
        dest.writeTypedList(entity);
        dest.writeLong(responseDate);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public static class Entity implements Parcelable{

        private String groupName;
        private List<AppsEntity.EntitiesBean> appList;

        /**
         * The order groupName then appList must match Entity.writeToParcel.
         */
        protected Entity(Parcel in) {
            groupName = in.readString();
            // Each app entry is rebuilt by AppsEntity.EntitiesBean.CREATOR, so that type must read
            // its fields in the same order its own writeToParcel writes them.
            appList = in.createTypedArrayList(AppsEntity.EntitiesBean.CREATOR);
        }

        public static final Creator<Entity> CREATOR = new Creator<Entity>() {
            @Override
            public Entity createFromParcel(Parcel in) {
                return new Entity(in);
            }

            @Override
            public Entity[] newArray(int size) {
                return new Entity[size];
            }
        };

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public List<AppsEntity.EntitiesBean> getAppList() {
            return appList;
        }

        public void setAppList(List<AppsEntity.EntitiesBean> appList) {
            this.appList = appList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(groupName);
            dest.writeTypedList(appList);
        }


    }
}
