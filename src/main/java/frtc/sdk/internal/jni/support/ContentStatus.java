/*
 * Parcelable holder for a content state string and an HDMI flag; with no setters, its fields are
 * filled only when CREATOR reads a parcel.
 */
package frtc.sdk.internal.jni.support;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentStatus implements Parcelable {
    private String contentState;
    private boolean isHDMIContent;

    public String getContentState() {
        return this.contentState;
    }

    public boolean isHDMIContent() {
        return this.isHDMIContent;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contentState);
        // The flag travels as an int, 1 or 0, and the reader takes only 1 as true, so any other
        // value reads back false.
        dest.writeInt(this.isHDMIContent ? 1 : 0);
    }

    public static final Creator<ContentStatus> CREATOR = new Creator<ContentStatus>() {
        public ContentStatus createFromParcel(Parcel source) {
            ContentStatus status = new ContentStatus();
            status.contentState = source.readString();
            status.isHDMIContent = source.readInt() == 1;
            return status;
        }

        public ContentStatus[] newArray(int size) {
            return new ContentStatus[size];
        }
    };

    public int describeContents() {
        return 0;
    }

}
