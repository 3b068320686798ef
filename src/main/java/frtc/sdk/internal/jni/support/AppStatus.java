/*
 * Parcelable snapshot of registration state and the current call status. writeToParcel writes the
 * RegState as a Serializable and then the CallStatus as a Parcelable. CREATOR reads them back in
 * that order, so the two methods must change together.
 */
package frtc.sdk.internal.jni.support;

import android.os.Parcel;
import android.os.Parcelable;

public class AppStatus implements Parcelable {
    private CallStatus callStatus;
    private RegState regStatus;

    public CallStatus getCallStatus() {
        return this.callStatus;
    }

    /**
     * A missing call status counts as idle, as do IDLE and DISCONNECTED. Every other state, for
     * example CONNECTED or HOLD, makes this false.
     */
    public boolean isIdle() {
        return callStatus == null ||
                callStatus.getCallState() == CallState.CALL_STATE_IDLE ||
                callStatus.getCallState() == CallState.CALL_STATE_DISCONNECTED;
    }

    public void setCallStatus(CallStatus callStatus) {
        this.callStatus = callStatus;
    }

    public void setRegStatus(RegState regState) {
        this.regStatus = regState;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.regStatus);
        dest.writeParcelable(this.callStatus, 0);
    }

    public static Creator<AppStatus> CREATOR = new Creator<AppStatus>() {
        public AppStatus createFromParcel(Parcel source) {
            AppStatus appStatus = new AppStatus();
            appStatus.regStatus = (RegState) source.readSerializable();
            appStatus.callStatus = source.readParcelable(AppStatus.class.getClassLoader());
            return appStatus;
        }

        public AppStatus[] newArray(int size) {
            return new AppStatus[size];
        }
    };

    public int describeContents() {
        return 0;
    }
}
