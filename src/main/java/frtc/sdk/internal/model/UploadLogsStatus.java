/*
 * Holds an upload progress value and a bitrate that AppMessageDispatcher parses from the SDK's
 * JSON reply and parcels into a code 1710 message for listeners.
 */
package frtc.sdk.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadLogsStatus implements Parcelable {

    public int progress;
    public double bitrate;

    @Override
    public void writeToParcel(Parcel outData, int flags) {
        // Writes the int before the double; createFromParcel reads them in that same order, which
        // both sides must keep.
        outData.writeInt(this.progress);
        outData.writeDouble(this.bitrate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadLogsStatus> CREATOR = new Creator<UploadLogsStatus>(){

        @Override
        public UploadLogsStatus createFromParcel(Parcel source) {
            UploadLogsStatus rsp = new UploadLogsStatus();
            rsp.progress = source.readInt();
            rsp.bitrate = source.readDouble();
            return rsp;
        }

        @Override
        public UploadLogsStatus[] newArray(int size) {
            return new UploadLogsStatus[size];
        }
    };
}
