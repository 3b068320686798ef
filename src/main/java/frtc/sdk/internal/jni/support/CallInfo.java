/*
 * Parcelable record of one call: its index and type, the remote name and addresses, up and down
 * rates, direction, peer, mode, call and content states, disconnect reason and auto-answer flag.
 * The private fields are set only by CREATOR, which reads them in exactly the order writeToParcel
 * writes them. A swapped or missing read shifts every later value.
 */
package frtc.sdk.internal.jni.support;

import android.os.Parcel;
import android.os.Parcelable;

public class CallInfo implements Parcelable {
    private int callIndex;
    private CallType callType;
    private String remoteName;
    private String remoteURI;
    private int uplinkCallRate;
    private int downlinkCallRate;
    private String ipAddress;
    private String h323Alias;
    private String e164Number;
    private String sipAddress;
    private boolean isCaller;
    private PeerType peerType;
    private CallMode callMode;
    private CallState callState;
    private ContentState contentState;
    private String disconnectReason;
    private boolean autoAnswered;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.callIndex);
        // Enum fields go through writeSerializable, which writes a null marker for a null value,
        // so an unset enum reads back as null.
        dest.writeSerializable(this.callType);
        dest.writeString(this.remoteName);
        dest.writeString(this.remoteURI);
        dest.writeInt(this.uplinkCallRate);
        dest.writeInt(this.downlinkCallRate);
        dest.writeString(this.ipAddress);
        dest.writeString(this.h323Alias);
        dest.writeString(this.e164Number);
        dest.writeString(this.sipAddress);
        // Booleans travel as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.isCaller ? 1 : 0));
        dest.writeSerializable(this.peerType);
        dest.writeSerializable(this.callMode);
        dest.writeSerializable(this.callState);
        dest.writeSerializable(this.contentState);
        dest.writeString(this.disconnectReason);
        dest.writeByte((byte) (this.autoAnswered ? 1 : 0));
    }

    /**
     * Rebuilds a CallInfo field by field on a no-arg instance. Any new field needs a write and a
     * read at the same position in both methods.
     */
    public static final Creator<CallInfo> CREATOR = new Creator<CallInfo>() {
        public CallInfo createFromParcel(Parcel source) {
            CallInfo callInfo = new CallInfo();
            callInfo.callIndex = source.readInt();
            callInfo.callType = (CallType) source.readSerializable();
            callInfo.remoteName = source.readString();
            callInfo.remoteURI = source.readString();
            callInfo.uplinkCallRate = source.readInt();
            callInfo.downlinkCallRate = source.readInt();
            callInfo.ipAddress = source.readString();
            callInfo.h323Alias = source.readString();
            callInfo.e164Number = source.readString();
            callInfo.sipAddress = source.readString();
            callInfo.isCaller = source.readByte() != 0;
            callInfo.peerType = (PeerType) source.readSerializable();
            callInfo.callMode = (CallMode) source.readSerializable();
            callInfo.callState = (CallState) source.readSerializable();
            callInfo.contentState = (ContentState) source.readSerializable();
            callInfo.disconnectReason = source.readString();
            callInfo.autoAnswered = source.readByte() != 0;
            return callInfo;
        }

        @Override
        public CallInfo[] newArray(int size) {
            return new CallInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
