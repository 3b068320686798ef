/*
 * Parcelable wrapper around one config string. The field is final, so CREATOR rebuilds the object
 * through the constructor from the single string writeToParcel wrote, null included.
 */
package frtc.sdk.internal.jni.support;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigParam implements Parcelable {
    public final String config;

    public ConfigParam(String config) {
        this.config = config;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.config);
    }

    public static final Creator<ConfigParam> CREATOR = new Creator<ConfigParam>() {
        public ConfigParam createFromParcel(Parcel source) {
            String config = source.readString();
            return new ConfigParam(config);
        }

        public ConfigParam[] newArray(int size) {
            return new ConfigParam[size];
        }
    };

    public int describeContents() {
        return 0;
    }

}
