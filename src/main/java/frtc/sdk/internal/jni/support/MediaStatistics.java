/*
 * Groups six lists of ChannelStatistics, named arx, atx, cvrx, cvtx, pvrx and pvtx, and moves them
 * across an Android Parcel as typed lists. writeToParcel and createFromParcel handle the lists in
 * the same fixed order. Each element goes through ChannelStatistics' own parceling and is rebuilt
 * by its CREATOR.
 */
package frtc.sdk.internal.jni.support;

import android.os.Parcel;
import android.os.Parcelable;

import frtc.sdk.internal.model.ChannelStatistics;

import java.util.ArrayList;
import java.util.List;

public class MediaStatistics implements Parcelable {

    /**
     * The fields are public and unset until assigned, so an instance made with the default
     * constructor starts with all six lists null.
     */
    public List<ChannelStatistics> arx;
    public List<ChannelStatistics> atx;
    public List<ChannelStatistics> cvrx;
    public List<ChannelStatistics> cvtx;
    public List<ChannelStatistics> pvrx;
    public List<ChannelStatistics> pvtx;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence arx, atx, cvrx, cvtx, pvrx, pvtx is the layout the reader expects; changing
        // it on one side only would put each list's contents into a different field.
        dest.writeTypedList(arx);
        dest.writeTypedList(atx);
        dest.writeTypedList(cvrx);
        dest.writeTypedList(cvtx);
        dest.writeTypedList(pvrx);
        dest.writeTypedList(pvtx);
    }

    public static final Creator<MediaStatistics> CREATOR = new Creator<MediaStatistics>() {
        // This method carries no @Override annotation but still implements Creator, so Android can
        // rebuild the object through CREATOR.
        public MediaStatistics createFromParcel(Parcel source) {
            MediaStatistics mediaStatistics = new MediaStatistics();
            // Each field gets a fresh ArrayList before readTypedList fills it, so all six are non-null
            // after createFromParcel.
            mediaStatistics.arx = new ArrayList<ChannelStatistics>();
            source.readTypedList(mediaStatistics.arx, ChannelStatistics.CREATOR);
            mediaStatistics.atx = new ArrayList<ChannelStatistics>();
            source.readTypedList(mediaStatistics.atx, ChannelStatistics.CREATOR);
            mediaStatistics.cvrx = new ArrayList<ChannelStatistics>();
            source.readTypedList(mediaStatistics.cvrx, ChannelStatistics.CREATOR);
            mediaStatistics.cvtx = new ArrayList<ChannelStatistics>();
            source.readTypedList(mediaStatistics.cvtx, ChannelStatistics.CREATOR);
            mediaStatistics.pvrx = new ArrayList<ChannelStatistics>();
            source.readTypedList(mediaStatistics.pvrx, ChannelStatistics.CREATOR);
            mediaStatistics.pvtx = new ArrayList<ChannelStatistics>();
            source.readTypedList(mediaStatistics.pvtx, ChannelStatistics.CREATOR);
            return mediaStatistics;
        }

        public MediaStatistics[] newArray(int size) {
            return new MediaStatistics[size];
        }
    };
}
