/*
 * Holds a uuid and a lecture count and moves them across an Android Parcel, writing the string and
 * then the int, and reading them back in that same order.
 */
package frtc.sdk.internal.jni.support;

import android.os.Parcel;
import android.os.Parcelable;

public class LecturerInfo implements Parcelable {

    private String uuid;

    private int lectureCount;

    public int getLectureCount() {
        return lectureCount;
    }

    public String getUuid() {
        return uuid;
    }

    public void setLectureCount(int lectureCount) {
        this.lectureCount = lectureCount;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeInt(this.lectureCount);
    }

    public static final Creator<LecturerInfo> CREATOR = new Creator<LecturerInfo>() {
        @Override
        public LecturerInfo createFromParcel(Parcel parcel) {
            // Builds through the implicit no-arg constructor and assigns the private fields
            // directly, since the class declares no other constructor.
            LecturerInfo mLecturerInfo = new LecturerInfo();
            mLecturerInfo.uuid = parcel.readString();
            mLecturerInfo.lectureCount = parcel.readInt();
            return mLecturerInfo;
        }

        @Override
        public LecturerInfo[] newArray(int size) {
            return new LecturerInfo[size];
        }
    };

    /**
     * Returns the same static CREATOR instance rather than a new one, so callers of this method
     * and users of the field share one object.
     */
    public static Creator<LecturerInfo> getCreator() {
        return CREATOR;
    }
}
