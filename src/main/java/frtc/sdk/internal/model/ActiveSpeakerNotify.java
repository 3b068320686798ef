/*
 * Carries a list of active speakers as an ActiveSpeakerInfo array through a Parcel. writeToParcel
 * writes the array as a typed array, and CREATOR rebuilds it through ActiveSpeakerInfo.CREATOR, so
 * each element uses that class's uuid-then-name layout.
 */
package frtc.sdk.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActiveSpeakerNotify implements Parcelable {
    private ActiveSpeakerInfo[] activeSpeakers;

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this object
     * too.
     */
    public ActiveSpeakerInfo[] getActiveSpeakerInfos() {
        return activeSpeakers;
    }

    public void setActiveSpeakers(ActiveSpeakerInfo[] activeSpeakers) {
        this.activeSpeakers = activeSpeakers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null array is written as length -1, and createTypedArray turns that back into null, so
        // an unset list survives the round trip.
        dest.writeTypedArray(activeSpeakers, flags);
    }

    public static final Parcelable.Creator<ActiveSpeakerNotify> CREATOR = new Parcelable.Creator<ActiveSpeakerNotify>() {
        @Override
        public ActiveSpeakerNotify createFromParcel(Parcel in) {
            ActiveSpeakerNotify activeSpeakerInfo = new ActiveSpeakerNotify();
            activeSpeakerInfo.activeSpeakers = in.createTypedArray(ActiveSpeakerInfo.CREATOR);
            return activeSpeakerInfo;
        }

        @Override
        public ActiveSpeakerNotify[] newArray(int size) {
            return new ActiveSpeakerNotify[size];
        }
    };
}
