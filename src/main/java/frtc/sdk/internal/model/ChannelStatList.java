package frtc.sdk.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import frtc.sdk.internal.jni.support.MediaStatistics;

/**
 * A call's statistics as the native getStatistics reports them: the media channels and the
 * signalling figures. Parceled in the order media_statistics, signal_statistics.
 */
public class ChannelStatList implements Parcelable {

    public MediaStatistics media_statistics;
    public SignalStatistics signal_statistics;

    /**
     * The call rate; a value above 100000 holds up * 100000 + down.
     */
    public static class SignalStatistics {
        public int call_rate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(media_statistics, flags);
        dest.writeInt(signal_statistics != null ? signal_statistics.call_rate : 0);
    }

    public static final Creator<ChannelStatList> CREATOR = new Creator<ChannelStatList>() {
        @Override
        public ChannelStatList createFromParcel(Parcel source) {
            ChannelStatList list = new ChannelStatList();
            list.media_statistics = source.readParcelable(MediaStatistics.class.getClassLoader());
            list.signal_statistics = new SignalStatistics();
            list.signal_statistics.call_rate = source.readInt();
            return list;
        }

        @Override
        public ChannelStatList[] newArray(int size) {
            return new ChannelStatList[size];
        }
    };
}
