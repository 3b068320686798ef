/*
 * Bundles call-setup settings, namely a number, a display name, a rate string and three flags, and
 * passes them between Android components as a Parcelable. There is no no-argument constructor, so
 * CREATOR reads every value into locals first and then hands all six to the constructor.
 * writeToParcel stores the three strings and then the three booleans as ints, and createFromParcel
 * must read them back in exactly that order.
 */
package frtc.sdk.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SDKCallParam implements Parcelable {

    /**
     * Fields are package-private, so other classes in this package can read and write them
     * directly without the accessors.
     */
    String callNumber;
    String displayName;
    String callRate;
    boolean isAudioOnly;
    boolean muteAudio;
    boolean muteVideo;

    /**
     * Stores each argument as given; null strings are accepted and are parceled and restored as
     * null.
     */
    public SDKCallParam(String callNumber, String displayName, String callRate, boolean isAudioOnly, boolean muteAudio, boolean muteVideo) {
        this.callNumber = callNumber;
        this.displayName = displayName;
        this.callRate = callRate;
        this.isAudioOnly = isAudioOnly;
        this.muteAudio = muteAudio;
        this.muteVideo = muteVideo;
    }

    /**
     * The getter is named getAudioOnly while the field is isAudioOnly, so code matching on names
     * must use the accessor name.
     */
    public boolean getAudioOnly() {
        return isAudioOnly;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getCallRate() {
        return callRate;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean getMuteAudio() {
        return muteAudio;
    }

    public boolean getMuteVideo() {
        return muteVideo;
    }

    public void setAudioOnly(boolean audioOnly) {
        isAudioOnly = audioOnly;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setCallRate(String callRate) {
        this.callRate = callRate;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
    }

    public void setMuteVideo(boolean muteVideo) {
        this.muteVideo = muteVideo;
    }

    public static final Creator<SDKCallParam> CREATOR = new Creator<SDKCallParam>() {

        public SDKCallParam createFromParcel(Parcel source) {
            String callNumber = source.readString();
            String displayName = source.readString();
            String callRate = source.readString();
            // Any positive int counts as true; writeToParcel writes only 1 or 0, so true becomes 1
            // and reads back as true, and false becomes 0 and reads back as false.
            boolean isAudioOnly = source.readInt() > 0;
            boolean muteAudio = source.readInt() > 0;
            boolean muteVideo = source.readInt() > 0;

            return new SDKCallParam(
                    callNumber,
                    displayName,
                    callRate,
                    isAudioOnly,
                    muteAudio,
                    muteVideo
                    );
        }

        public SDKCallParam[] newArray(int size) {
            return new SDKCallParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel layout: callNumber, displayName, callRate, isAudioOnly,
        // muteAudio, muteVideo; a field inserted here needs the same insertion in
        // createFromParcel, or every later read shifts.
        dest.writeString(callNumber);
        dest.writeString(displayName);
        dest.writeString(callRate);
        dest.writeInt(isAudioOnly ? 1 : 0);
        dest.writeInt(muteAudio ? 1 : 0);
        dest.writeInt(muteVideo ? 1 : 0);
    }
}
