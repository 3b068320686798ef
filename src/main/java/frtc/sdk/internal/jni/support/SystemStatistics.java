/*
 * Carries four int readings (cpu, memory, low_free and slab) across an Android Parcel;
 * writeToParcel and CREATOR write and read them in that one order.
 */
package frtc.sdk.internal.jni.support;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemStatistics implements Parcelable {
    /**
     * These are public fields with no units or range checks; values go into the parcel exactly as
     * set, and a fresh instance holds zeros.
     */
    public int cpu;
    public int memory;
    public int low_free;
    public int slab;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(cpu);
        dest.writeInt(memory);
        dest.writeInt(low_free);
        dest.writeInt(slab);
    }

    public static final Creator<SystemStatistics> CREATOR = new Creator<SystemStatistics>() {
        @Override
        public SystemStatistics createFromParcel(Parcel parcel) {
            SystemStatistics systemStatistics = new SystemStatistics();
            systemStatistics.cpu = parcel.readInt();
            systemStatistics.memory = parcel.readInt();
            systemStatistics.low_free = parcel.readInt();
            systemStatistics.slab = parcel.readInt();
            return systemStatistics;
        }

        @Override
        public SystemStatistics[] newArray(int size) {
            return new SystemStatistics[size];
        }
    };
}
