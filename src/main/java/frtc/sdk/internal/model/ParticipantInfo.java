/*
 * Holds one participant's identity and mute state as five strings and moves them across process
 * boundaries as a Parcelable. The mute values are strings, not booleans, so their meaning is left
 * to callers; ParticipantChangeEvent sets them to empty strings for the local entry. writeToParcel
 * and CREATOR.createFromParcel must list the fields in the same order, because a Parcel stores
 * values by position with no field names.
 */
package frtc.sdk.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParticipantInfo implements Parcelable {

    private String uuid;
    private String displayName;
    /**
     * Exposed as getAudioMuted and setAudioMuted, so the accessor names differ from this field
     * name; the same holds for muteVideo.
     */
    private String muteAudio;
    private String muteVideo;
    private String userId;

    public String getAudioMuted() {
        return muteAudio;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVideoMuted() {
        return muteVideo;
    }

    public void setAudioMuted(String audioMuted) {
        this.muteAudio = audioMuted;
    }


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVideoMuted(String videoMuted) {
        this.muteVideo = videoMuted;
    }

    public static final Parcelable.Creator<ParticipantInfo> CREATOR = new Parcelable.Creator<ParticipantInfo>() {

        public ParticipantInfo createFromParcel(Parcel source) {
            // Fields are assigned directly instead of through the setters, so any logic later
            // added to a setter will not run when an object is read from a parcel.
            ParticipantInfo roster = new ParticipantInfo();
            // read in the same order as writeToParcel
            roster.uuid = source.readString();
            roster.displayName = source.readString();
            roster.muteAudio = source.readString();
            roster.muteVideo = source.readString();
            roster.userId = source.readString();
            return roster;
        }

        // Parcel.createTypedArray in ParticipantChangeEvent calls this to size the array before
        // each element is read.
        public ParticipantInfo[] newArray(int size) {
            return new ParticipantInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: uuid, displayName, muteAudio, muteVideo, userId. A field added
        // here must be added at the same position in createFromParcel, or every later read shifts.
        dest.writeString(uuid);
        dest.writeString(displayName);
        dest.writeString(muteAudio);
        dest.writeString(muteVideo);
        dest.writeString(userId);
    }
}
