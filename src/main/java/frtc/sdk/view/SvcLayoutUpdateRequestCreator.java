/*
 * Rebuilds an SvcLayoutUpdateRequest from a Parcel by reading the layout name string and then the
 * layout type int; Parcel reads must follow the order in which the values were written.
 */
package frtc.sdk.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SvcLayoutUpdateRequestCreator implements Parcelable.Creator<SvcLayoutUpdateRequest> {
    @Override
    public SvcLayoutUpdateRequest createFromParcel(Parcel source) {
        SvcLayoutUpdateRequest request = new SvcLayoutUpdateRequest();
        request.setLayoutName(source.readString());
        request.setLayoutType(source.readInt());
        return request;
    }

    @Override
    public SvcLayoutUpdateRequest[] newArray(int size) {
        return new SvcLayoutUpdateRequest[size];
    }
}
