/*
 * Wraps an array of UnmuteRequest and parcels it as a typed array. Each element is written through
 * its own writeToParcel with the given flags and rebuilt through UnmuteRequest.CREATOR.
 */
package frtc.sdk.internal.jni.support;

import android.os.Parcel;
import android.os.Parcelable;

public class UnmuteRequestNotify implements Parcelable {

    private UnmuteRequest[] unmuteRequests;

    /**
     * Returns the stored array itself, not a copy, so changes the caller makes to its elements
     * show up in this object.
     */
    public UnmuteRequest[] getUnmuteRequestNotify() {
        return unmuteRequests;
    }

    public void setUnmuteRequestNotify(UnmuteRequest[] unmuteRequests) {
        this.unmuteRequests = unmuteRequests;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(this.unmuteRequests, flags);
    }

    public static final Creator<UnmuteRequestNotify> CREATOR = new Creator<UnmuteRequestNotify>() {
        @Override
        public UnmuteRequestNotify createFromParcel(Parcel parcel) {
            UnmuteRequestNotify mUnmuteRequestNotify = new UnmuteRequestNotify();
            // createTypedArray gives null when a null array was written, so this field can be null
            // after unparceling.
            mUnmuteRequestNotify.unmuteRequests = parcel.createTypedArray(UnmuteRequest.CREATOR);
            return mUnmuteRequestNotify;
        }

        @Override
        public UnmuteRequestNotify[] newArray(int size) {
            return new UnmuteRequestNotify[size];
        }
    };


}
