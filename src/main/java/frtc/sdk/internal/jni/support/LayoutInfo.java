/*
 * Carries the details of one view: display name, bit rate, frame rate, size, source id, surface
 * index and uuid. It implements Android Parcelable so it can be flattened and rebuilt. Width,
 * height and surface index are stored as long and set through long setters, but read back through
 * int getters. writeToParcel and CREATOR move all eight fields in one fixed order.
 */
package frtc.sdk.internal.jni.support;

import android.os.Parcel;
import android.os.Parcelable;

public class LayoutInfo implements Parcelable {
    private String displayName;
    private int actualBitRate;
    private int framerate;
    private long width;
    private long height;
    private String sourceId;
    private long surfaceIndex;
    /**
     * uuid has no setter in this class; here it is only filled in by createFromParcel.
     */
    private String uuid;

    public int getActualBitRate() {
        return actualBitRate;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getFramerate() {
        return framerate;
    }

    /**
     * Narrows the stored long with a plain cast, so a value outside int range wraps; for example
     * 4294967296L + 720 comes back as 720.
     */
    public int getHeight() {
        return (int) height;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getSurfaceIndex() {
        return (int) surfaceIndex;
    }

    public String getUuid() {
        return uuid;
    }

    public int getWidth() {
        return (int) width;
    }

    public void setActualBitRate(int actualBitRate) {
        this.actualBitRate = actualBitRate;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSurfaceIndex(long surfaceIndex) {
        this.surfaceIndex = surfaceIndex;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: CREATOR reads displayName, actualBitRate, framerate,
        // width, height, sourceId, surfaceIndex and uuid in exactly this sequence, so adding or
        // moving a field means editing both places.
        dest.writeString(this.displayName);
        dest.writeInt(this.actualBitRate);
        dest.writeInt(this.framerate);
        dest.writeLong(this.width);
        dest.writeLong(this.height);
        dest.writeString(this.sourceId);
        dest.writeLong(this.surfaceIndex);
        dest.writeString(this.uuid);
    }

    public static final Creator<LayoutInfo> CREATOR = new Creator<LayoutInfo>() {
        @Override
        public LayoutInfo createFromParcel(Parcel source) {
            LayoutInfo layoutInfo = new LayoutInfo();
            layoutInfo.displayName = source.readString();
            layoutInfo.actualBitRate = source.readInt();
            layoutInfo.framerate = source.readInt();
            layoutInfo.width = source.readLong();
            layoutInfo.height = source.readLong();
            layoutInfo.sourceId = source.readString();
            layoutInfo.surfaceIndex = source.readLong();
            layoutInfo.uuid = source.readString();
            return layoutInfo;
        }

        @Override
        public LayoutInfo[] newArray(int size) {
            return new LayoutInfo[size];
        }
    };
}
