/*
 * Pairs a uuid with a display name and moves them through an Android Parcel, uuid first, then
 * displayName. UnmuteRequestNotify uses this CREATOR to rebuild arrays of these objects.
 */
package frtc.sdk.internal.jni.support;

import android.os.Parcel;
import android.os.Parcelable;

public class UnmuteRequest implements Parcelable {

    private String uuid;
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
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
        // createFromParcel reads back in this same order, so both sides must change together.
        dest.writeString(this.uuid);
        dest.writeString(this.displayName);
    }

    public static final Creator<UnmuteRequest> CREATOR = new Creator<UnmuteRequest>() {
        @Override
        public UnmuteRequest createFromParcel(Parcel parcel) {
            UnmuteRequest mUnmuteRequest = new UnmuteRequest();
            mUnmuteRequest.uuid = parcel.readString();
            mUnmuteRequest.displayName = parcel.readString();
            return mUnmuteRequest;
        }

        @Override
        public UnmuteRequest[] newArray(int size) {
            return new UnmuteRequest[size];
        }
    };

    /**
     * Returns the shared static CREATOR, the same object as the public field.
     */
    public static Creator<UnmuteRequest> getCreator() {
        return CREATOR;
    }
}
