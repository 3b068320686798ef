/*
 * Wraps a single int flag and carries it through an Android Parcel, rebuilding it by passing the
 * read int straight to the constructor.
 */
package frtc.sdk.internal.jni.support;

import android.os.Parcel;
import android.os.Parcelable;

public class NoiseBlock implements Parcelable {
    /**
     * Stored as an int rather than a boolean; any value passed in is kept and parceled unchanged,
     * not just 0 or 1.
     */
    public int enabled;

    public NoiseBlock(int enabled) {
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.enabled);
    }


    public static final Creator<NoiseBlock> CREATOR = new Creator<NoiseBlock>() {
        @Override
        public NoiseBlock createFromParcel(Parcel parcel) {
            return new NoiseBlock(parcel.readInt());
        }

        @Override
        public NoiseBlock[] newArray(int size) {
            return new NoiseBlock[size];
        }
    };
}
