/*
 * Carries a roster of ParticipantInfo entries plus one string between Android components as a
 * Parcelable. The roster is either replaced whole through setRosterInfo or grown by
 * addLocal2ParticipantList, which builds a fresh array with the new entry at index 0 and the
 * earlier entries shifted one place right. writeToParcel writes the typed array and then the
 * string, and CREATOR reads them back in that same order into a new instance.
 */
package frtc.sdk.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParticipantChangeEvent implements Parcelable {
    private ParticipantInfo[] participantMuteStateNotify;
    private String fullList;

    public void addLocal2ParticipantList(String displayName, String uuid, String userId) {
        ParticipantInfo participant = new ParticipantInfo();
        participant.setDisplayName(displayName);
        participant.setUuid(uuid);
        // Mute states start as empty strings rather than null, so the new entry parcels as
        // non-null strings.
        participant.setAudioMuted("");
        participant.setVideoMuted("");
        participant.setUserId(userId);
        // A null roster counts as empty, so the first call yields a one-element array; with 3
        // existing entries the new array has length 4, local at 0 and the old entries at 1 to 3.
        int originCount = participantMuteStateNotify != null ? participantMuteStateNotify.length : 0;
        ParticipantInfo[] info = null;
        if (originCount > 0) {
            info = new ParticipantInfo[originCount + 1];
        } else {
            info = new ParticipantInfo[1];
        }
        // the local participant always goes first
        info[0] = participant;
        for (int i = 0; originCount > 0 && i < originCount; i++) {
            info[i + 1] = participantMuteStateNotify[i];
        }
        // The previous array is left untouched, so a caller still holding it from
        // getParticipantListInfo keeps the old contents without the new entry.
        participantMuteStateNotify = info;
    }

    public String getFullListState() {
        return this.fullList;
    }

    public ParticipantInfo[] getParticipantListInfo() {
        return this.participantMuteStateNotify;
    }

    public void setRosterInfo(ParticipantInfo[] rosters) {
        participantMuteStateNotify = rosters;
    }

    public static final Parcelable.Creator<ParticipantChangeEvent> CREATOR = new Parcelable.Creator<ParticipantChangeEvent>() {

        public ParticipantChangeEvent createFromParcel(Parcel source) {
            ParticipantChangeEvent rosters = new ParticipantChangeEvent();
            // createTypedArray returns null when a null array was written, so a null roster
            // survives the round trip as null.
            rosters.participantMuteStateNotify = source.createTypedArray(ParticipantInfo.CREATOR);
            rosters.fullList = source.readString();
            return rosters;
        }

        public ParticipantChangeEvent[] newArray(int size) {
            return new ParticipantChangeEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(participantMuteStateNotify, flags);
        dest.writeString(fullList);
    }
}
