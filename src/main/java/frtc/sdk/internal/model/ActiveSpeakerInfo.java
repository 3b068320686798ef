/*
 * Holds one speaker's uuid and display name and moves them through an Android Parcel.
 * writeToParcel and CREATOR must agree on the field order: uuid first, then display name.
 * ActiveSpeakerNotify relies on this layout for each element of its array.
 */
package frtc.sdk.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActiveSpeakerInfo implements Parcelable {

    private String displayName;
    private String uuid;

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

    public ActiveSpeakerInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes uuid before displayName. createFromParcel reads them back in that order, so
        // swapping either side alone would put each string in the other field.
        dest.writeString(uuid);
        dest.writeString(displayName);
    }

    public static final Parcelable.Creator<ActiveSpeakerInfo> CREATOR = new Parcelable.Creator<ActiveSpeakerInfo>() {
        @Override
        public ActiveSpeakerInfo createFromParcel(Parcel in) {
            ActiveSpeakerInfo activeSpeakerInfo = new ActiveSpeakerInfo();

            // read in the same order as writeToParcel writes
            activeSpeakerInfo.uuid = in.readString();
            activeSpeakerInfo.displayName = in.readString();

            return activeSpeakerInfo;
        }

        @Override
        public ActiveSpeakerInfo[] newArray(int size) {
            return new ActiveSpeakerInfo[size];
        }
    };

}
