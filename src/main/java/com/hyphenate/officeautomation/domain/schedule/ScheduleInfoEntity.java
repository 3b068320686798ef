/*
 * Mutable schedule record with public fields, passed between screens as a Parcelable. The Parcel
 * constructor and writeToParcel walk the fields in one shared order: ints and longs, then strings,
 * then the occurTime and periodList lists, the four attachment strings, the bind fields, and
 * isAssigned as an int. Both lists start empty, so a new or unparcelled entity has list objects
 * for the reads to fill.
 */
package com.hyphenate.officeautomation.domain.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One schedule of a day list, as NewScheduleActivity shows and edits it. Times are epoch
 * milliseconds; periodType 0 none, 1 daily, 2 weekly, 3 monthly (periodList: week days 1-7 or
 * month days); attachmentN is the JSON text {url, name, uuid, md5}.
 */
public class ScheduleInfoEntity implements Parcelable {
    public int id;
    public int tenantId;
    public int userId;
    public long createTime;
    public long lastUpdateTime;
    public long startTime;
    public long endTime;
    public long remindStartTime;
    public long remindEndTime;
    public int periodType;
    /**
     * An int flag rather than a boolean, so it is parcelled as written, with no 1/0 conversion.
     */
    public int isAllDay;
    public int remindType;
    public String title;
    public String description;
    public String occurTimeString;
    public String userName;
    public String userRealName;
    /**
     * Starts as an empty list, so readList in the Parcel constructor has a target to append into.
     * If a caller sets it to null before parcelling, writeList records a null list.
     */
    public List<Integer> occurTime = new ArrayList<>();
    public List<String> periodList = new ArrayList<>();
    public String attachment1;
    public String attachment2;
    public String attachment3;
    public String attachment4;
    public String bindDataType;
    public String bindData;
    /**
     * The only boolean field. It is written as 1 or 0 because the field order uses ints for flags.
     */
    public boolean isAssigned;

    public ScheduleInfoEntity() {
    }

    /**
     * Reads in exactly the writeToParcel order. One out-of-place read shifts every later value,
     * for example putting the description text into title.
     */
    protected ScheduleInfoEntity(Parcel in) {
        id = in.readInt();
        tenantId = in.readInt();
        userId = in.readInt();
        createTime = in.readLong();
        lastUpdateTime = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        remindStartTime = in.readLong();
        remindEndTime = in.readLong();
        periodType = in.readInt();
        isAllDay = in.readInt();
        remindType = in.readInt();
        title = in.readString();
        description = in.readString();
        occurTimeString = in.readString();
        userName = in.readString();
        userRealName = in.readString();
        // Appends into the existing list, using Integer's class loader to rebuild each boxed
        // value. This relies on occurTime already being a list, which the field initializer
        // provides.
        in.readList(occurTime, Integer.class.getClassLoader());
        // Fills periodList in place with the written strings, reusing the list the initializer
        // created.
        in.readStringList(periodList);
        attachment1 = in.readString();
        attachment2 = in.readString();
        attachment3 = in.readString();
        attachment4 = in.readString();
        bindDataType = in.readString();
        bindData = in.readString();
        // Any non-zero value reads as true, matching the 1 or 0 that writeToParcel writes.
        isAssigned = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(tenantId);
        dest.writeInt(userId);
        dest.writeLong(createTime);
        dest.writeLong(lastUpdateTime);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(remindStartTime);
        dest.writeLong(remindEndTime);
        dest.writeInt(periodType);
        dest.writeInt(isAllDay);
        dest.writeInt(remindType);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(occurTimeString);
        dest.writeString(userName);
        dest.writeString(userRealName);
        // writeList tags each element with its type, so readList can rebuild the Integers without
        // knowing the element type in advance.
        dest.writeList(occurTime);
        dest.writeStringList(periodList);
        dest.writeString(attachment1);
        dest.writeString(attachment2);
        dest.writeString(attachment3);
        dest.writeString(attachment4);
        dest.writeString(bindDataType);
        dest.writeString(bindData);
        dest.writeInt(isAssigned ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances, and newArray supports
     * reading typed arrays.
     */
    public static final Creator<ScheduleInfoEntity> CREATOR = new Creator<ScheduleInfoEntity>() {
        @Override
        public ScheduleInfoEntity createFromParcel(Parcel in) {
            return new ScheduleInfoEntity(in);
        }

        @Override
        public ScheduleInfoEntity[] newArray(int size) {
            return new ScheduleInfoEntity[size];
        }
    };
}
