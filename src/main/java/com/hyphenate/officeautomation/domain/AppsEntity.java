/*
 * Gson-shaped page of custom applications, with private fields set when the JSON is parsed and
 * read through getters. Each app entry is Parcelable so it can pass between Android components.
 * Its parcel carries the six fields in a fixed order, with the booleans written as single bytes.
 */
package com.hyphenate.officeautomation.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A page of custom applications (Gson): status, whether it is the last page, the user's
 * common-app option value ("id,id,") and the apps.
 */
public class AppsEntity {

    private String status;
    private boolean last;
    private Entity entity;
    private List<EntitiesBean> entities;

    public String getStatus() {
        return status;
    }

    public boolean isLast() {
        return last;
    }

    public Entity getEntity() {
        return entity;
    }

    public List<EntitiesBean> getEntities() {
        return entities;
    }

    public static class Entity {
        private String optionValue;

        public String getOptionValue() {
            return optionValue;
        }
    }

    /** One application: shown as a tile, opened by its url. */
    public static class EntitiesBean implements Parcelable {
        private int id;
        private String name;
        private String avatar;
        private String url;
        private boolean supportAndroid;
        private boolean active;

        public EntitiesBean() {
        }

        /**
         * Must read in exactly the order writeToParcel writes: id, name, avatar, url, then the two
         * flags. Changing one side without the other misreads every later field.
         */
        protected EntitiesBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            avatar = in.readString();
            url = in.readString();
            // Any byte other than 0 reads as true, matching the 1 or 0 written below.
            supportAndroid = in.readByte() != 0;
            active = in.readByte() != 0;
        }

        /**
         * Android uses this to rebuild entries from a parcel and to create typed arrays of them.
         */
        public static final Creator<EntitiesBean> CREATOR = new Creator<EntitiesBean>() {
            @Override
            public EntitiesBean createFromParcel(Parcel in) {
                return new EntitiesBean(in);
            }

            @Override
            public EntitiesBean[] newArray(int size) {
                return new EntitiesBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(avatar);
            dest.writeString(url);
            dest.writeByte((byte) (supportAndroid ? 1 : 0));
            dest.writeByte((byte) (active ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // The parcel holds no file descriptors, so no content flags are set.
            return 0;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUrl() {
            return url;
        }

        public boolean isSupportAndroid() {
            return supportAndroid;
        }

        public boolean isActive() {
            return active;
        }
    }
}
