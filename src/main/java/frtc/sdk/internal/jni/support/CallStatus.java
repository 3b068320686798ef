/*
 * Parcelable pair of a call state and an integer reason code. The state is written first as a
 * Serializable, then the reason, and CREATOR reads them in the same order. getCreator just exposes
 * that CREATOR.
 */
package frtc.sdk.internal.jni.support;

import android.os.Parcel;
import android.os.Parcelable;

public class CallStatus implements Parcelable {
    private CallState callState;
    /**
     * Defaults to 0 when never set; this class carries the code without interpreting it.
     */
    private int reason;

    public static Creator<CallStatus> getCreator() {
        return CREATOR;
    }

    public CallState getCallState() {
        return callState;
    }

    public int getReason() {
        return reason;
    }

    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.callState);
        dest.writeInt(this.reason);
    }

    public static final Creator<CallStatus> CREATOR = new Creator<CallStatus>() {
        public CallStatus createFromParcel(Parcel source) {
            CallStatus callStatus = new CallStatus();
            // A null callState written by writeSerializable comes back here as null.
            callStatus.callState = (CallState) source.readSerializable();
            callStatus.reason = source.readInt();
            return callStatus;
        }

        public CallStatus[] newArray(int size) {
            return new CallStatus[size];
        }
    };

    public int describeContents() {
        return 0;
    }

}
