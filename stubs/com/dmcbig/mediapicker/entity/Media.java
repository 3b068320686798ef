/* Stand-in for the MediaPicker library's picked item (the library is not on Maven Central). */
package com.dmcbig.mediapicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Media implements Parcelable {

    /** 0 for a picture. */
    public final int mediaType;
    public final String path;

    public Media(String path, int mediaType) {
        this.path = path;
        this.mediaType = mediaType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(mediaType);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in.readString(), in.readInt());
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
