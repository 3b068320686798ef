/*
 * Parcelable carrying two public ints, VDD_MPU and VDD_IVAHD. writeToParcel writes them in that
 * order and CREATOR reads them back the same way, so the order must stay matched. Both default to
 * 0 when unset.
 */
package frtc.sdk.internal.jni.support;

import android.os.Parcel;
import android.os.Parcelable;

public class DucatiResource implements Parcelable {
    public int VDD_MPU;
    public int VDD_IVAHD;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.VDD_MPU);
        dest.writeInt(this.VDD_IVAHD);
    }

    public static final Creator<DucatiResource> CREATOR = new Creator<DucatiResource>() {
        public DucatiResource createFromParcel(Parcel source) {
            DucatiResource ducati = new DucatiResource();
            ducati.VDD_MPU = source.readInt();
            ducati.VDD_IVAHD = source.readInt();
            return ducati;
        }

        public DucatiResource[] newArray(int size) {
            return new DucatiResource[size];
        }
    };

    public int describeContents() {
        return 0;
    }

}
