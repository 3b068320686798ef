/*
 * Parcelable carrying a layout name and a numeric layout type, written as name then type, so
 * CREATOR must read them back in that same order.
 */
package frtc.sdk.view;

import android.os.Parcel;
import android.os.Parcelable;

public class SvcLayoutUpdateRequest implements Parcelable {

    public static final Parcelable.Creator<SvcLayoutUpdateRequest> CREATOR = new SvcLayoutUpdateRequestCreator();
    private String layoutName;
    private int layoutType;

    public void setLayoutName(String layoutName2) {
        this.layoutName = layoutName2;
    }

    public void setLayoutType(int layoutType2) {
        this.layoutType = layoutType2;
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.layoutName);
        dest.writeInt(this.layoutType);
    }
}
