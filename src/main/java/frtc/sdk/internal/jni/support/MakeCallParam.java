/*
 * Bundles the inputs for starting a call and flattens them through an Android Parcel: meeting
 * number, server address, display name, user token, meeting password, uplink and downlink rates,
 * and user id. The constructor sets all eight fields. createFromParcel reads them into locals and
 * passes them to that same constructor, because displayName is final and cannot be assigned after
 * construction.
 */
package frtc.sdk.internal.jni.support;

import android.os.Parcel;
import android.os.Parcelable;

public class MakeCallParam implements Parcelable {
    public String meetingNumber;
    public String serverAddress;
    public final String displayName;
    public String userToken;
    public String meetingPasswd;
    /**
     * The two rates are plain ints with no range check; whatever the caller passes is stored and
     * written as is.
     */
    public int uplinkCallRate;
    public int downlinkCallRate;
    public String userId;

    public MakeCallParam(String meetingNumber, String serverAddress, String displayName, String userToken, String meetingPasswd,
                         int uplinkCallRate, int downlinkCallRate, String userId) {
        this.meetingNumber = meetingNumber;
        this.serverAddress = serverAddress;
        this.displayName = displayName;
        this.userToken = userToken;
        this.meetingPasswd = meetingPasswd;
        this.uplinkCallRate = uplinkCallRate;
        this.downlinkCallRate = downlinkCallRate;
        this.userId = userId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field order here must match the reads in createFromParcel: five strings, two ints,
        // then userId. A mismatch would shift every later value into the wrong field.
        parcel.writeString(this.meetingNumber);
        parcel.writeString(this.serverAddress);
        parcel.writeString(this.displayName);
        parcel.writeString(this.userToken);
        parcel.writeString(this.meetingPasswd);
        parcel.writeInt(this.uplinkCallRate);
        parcel.writeInt(this.downlinkCallRate);
        parcel.writeString(this.userId);
    }

    public static final Creator<MakeCallParam> CREATOR = new Creator<MakeCallParam>() {
        @Override
        public MakeCallParam createFromParcel(Parcel parcel) {
            String meetingNumber = parcel.readString();
            String serverAddress = parcel.readString();
            String displayName = parcel.readString();
            String userToken = parcel.readString();
            String meetingPasswd = parcel.readString();
            int uplinkCallRate = parcel.readInt();
            int downlinkCallRate = parcel.readInt();
            String userId = parcel.readString();
            MakeCallParam param = new MakeCallParam(meetingNumber, serverAddress, displayName, userToken, meetingPasswd, uplinkCallRate, downlinkCallRate, userId);
            return param;
        }

        @Override
        public MakeCallParam[] newArray(int size) {
            return new MakeCallParam[size];
        }
    };
}
