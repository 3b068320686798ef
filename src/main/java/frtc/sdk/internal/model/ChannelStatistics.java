/*
 * Network statistics for one media channel, held in public fields and passed through a Parcel. The
 * parcel layout covers 14 of the 21 fields: five strings, eight ints, and encrypted as an int.
 * isAlive, logicPacketLost, logicPacketLostRate, roundTripTime, csrc, p0_BitRate and idr_BitRate
 * are not written, so after unparceling they hold their defaults, false or 0.
 */
package frtc.sdk.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelStatistics implements Parcelable {
    /**
     * Public mutable fields with no getters or setters, so any code that holds an instance can
     * change them.
     */
    public boolean isAlive;
    public String pipeName;
    public String participantName;
    public int totalPackage;
    public int packageLost;
    public int packageLostRate;
    public int logicPacketLost;
    public int logicPacketLostRate;
    public String codec;
    public int rtp_settingBitRate;
    public int rtp_actualBitRate;
    public int frameRate;
    public String resolution;
    public int roundTripTime;
    public int jitter;
    public String lprState;
    public boolean encrypted;
    public int ssrc;
    public int csrc;
    public int p0_BitRate;
    public int idr_BitRate;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All strings are written first, then the ints, then encrypted. createFromParcel must read
        // in exactly this order, so adding a field means inserting it at the same position on both
        // sides.
        dest.writeString(codec);
        dest.writeString(lprState);
        dest.writeString(participantName);
        dest.writeString(pipeName);
        dest.writeString(resolution);
        dest.writeInt(frameRate);
        dest.writeInt(jitter);
        dest.writeInt(packageLost);
        dest.writeInt(packageLostRate);
        dest.writeInt(rtp_actualBitRate);
        dest.writeInt(rtp_settingBitRate);
        dest.writeInt(ssrc);
        dest.writeInt(totalPackage);
        // The boolean is written as 1 for true and 0 for false.
        dest.writeInt(encrypted ? 1 : 0);
    }

    public static final Parcelable.Creator<ChannelStatistics> CREATOR = new Parcelable.Creator<ChannelStatistics>() {
        @Override
        public ChannelStatistics createFromParcel(Parcel in) {
            ChannelStatistics channelStatistics = new ChannelStatistics();
            channelStatistics.codec = in.readString();
            channelStatistics.lprState = in.readString();
            channelStatistics.participantName = in.readString();
            channelStatistics.pipeName = in.readString();
            channelStatistics.resolution = in.readString();
            channelStatistics.frameRate = in.readInt();
            channelStatistics.jitter = in.readInt();
            channelStatistics.packageLost = in.readInt();
            channelStatistics.packageLostRate = in.readInt();
            channelStatistics.rtp_actualBitRate = in.readInt();
            channelStatistics.rtp_settingBitRate = in.readInt();
            channelStatistics.ssrc = in.readInt();
            channelStatistics.totalPackage = in.readInt();
            // Only 1 becomes true; 0 or any other value reads as false.
            channelStatistics.encrypted = in.readInt() == 1 ? true : false;
            return channelStatistics;

        }

        @Override
        public ChannelStatistics[] newArray(int size) {
            return new ChannelStatistics[size];
        }
    };
}
