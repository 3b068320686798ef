/*
 * Holds the state of one call and makes it Parcelable so it can be passed between Android
 * components. That state covers timestamps, participant IDs, conference credentials, media and
 * conversation type, and per-member stream profiles. Sessions are built inside this package
 * through the package-private constructor and filled by setters. Nothing here validates or derives
 * fields. writeToParcel and the private Parcel constructor must handle the same fields in the same
 * order and types, so a new field has to be appended in both.
 */
package com.hyphenate.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

public class CallSession implements Parcelable {

    /**
     * 加入会话时的时间戳
     */
    private long activeTime;
    //呼叫创建时间
    private long startTime;
    /**
     * Set only through setEndTime; nothing here derives it from startTime or activeTime.
     */
    private long endTime;
    // 当前登陆用户UIN
    private String selfUserId;
    // 被邀请者UIN
    private String inviteUserId;
    // 主叫者UIN
    private String callerUserId;
    // 会议ID
    private String callId;
    // 呼叫类型
    private int mediaType;
    //会话类型，群组或者单独呼叫
    private EMConversation.EMConversationType mConversationType;
    // 呼叫成员信息
    private List<CallUserProfile> mCallUserProfiles;

    /**
     * 电视会议区域
     */
    private boolean isRegion;

    /**
     * 电视会议ID
     */
    private String confrId;

    /**
     * 电视会议密码
     */
    private String confrPwd;
    /**
     * 是否来电
     */
    private boolean isInComming;

    /**
     * 呼叫状态
     */
    private int callState;

    /**
     * 视频会议唯一串号
     */
    private String sessionId;

    /**
     * Package-private, so only code in com.hyphenate.call creates sessions directly. Other code
     * gets one from the Parcel CREATOR.
     */
    CallSession() {
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int type) {
        mediaType = type;
    }

    public String getInviteUserId() {
        return inviteUserId;
    }

    public void setInviteUserId(String inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isRegion() {
        return isRegion;
    }

    public void setRegion(boolean region) {
        isRegion = region;
    }

    public String getSelfUserId() {
        return selfUserId;
    }

    public void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
    }

    public String getCallerUserId() {
        return callerUserId;
    }

    public void setCallerUserId(String callerUserId) {
        this.callerUserId = callerUserId;
    }

    public EMConversation.EMConversationType getConversationType() {
        return mConversationType;
    }

    public void setConversationType(EMConversation.EMConversationType conversationType) {
        this.mConversationType = conversationType;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this
     * session.
     */
    public List<CallUserProfile> getCallUserProfiles() {
        return mCallUserProfiles;
    }

    /**
     * Scans in list order and returns the first profile whose user ID equals userId. Returns null
     * for a null userId, a null or empty list, or no match. Example: with profiles for alice and
     * bob, asking for carol returns null.
     */
    public CallUserProfile getCallUserProfile(String userId) {
        if (null != userId && null != mCallUserProfiles && !mCallUserProfiles.isEmpty()) {

            for (CallUserProfile opUser : mCallUserProfiles) {
                if (opUser.getUserId().equals(userId)) {
                    return opUser;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first profile whose user ID is not the logged-in chat user. Example: with
     * profiles [self, alice, bob] it returns alice's profile. If every profile belongs to the
     * current user, it returns null. The profile list must be set before this is called.
     */
    public CallUserProfile getMCUCallUserProfile() {
        for (CallUserProfile opUser : mCallUserProfiles) {
            if (!opUser.getUserId().equals(EMClient.getInstance().getCurrentUser())) {
                return opUser;
            }
        }
        return null;
    }

    /**
     * Stores the given list by reference, so later changes to it show through getCallUserProfiles.
     */
    public void setCallUserProfiles(List<CallUserProfile> callUserProfiles) {
        mCallUserProfiles = callUserProfiles;
    }

    public String getConfrId() {
        return confrId;
    }

    public void setConfrId(String confrId) {
        this.confrId = confrId;
    }

    public String getConfrPwd() {
        return confrPwd;
    }

    public void setConfrPwd(String confrPwd) {
        this.confrPwd = confrPwd;
    }

    public boolean isInComming() {
        return isInComming;
    }

    public void setInComming(boolean inComming) {
        isInComming = inComming;
    }

    public int getCallState() {
        return callState;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: longs for the three times, then strings for the IDs,
        // then media type, conversation type, profiles, credentials, flags and state.
        dest.writeLong(this.activeTime);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.selfUserId);
        dest.writeString(this.inviteUserId);
        dest.writeString(this.callerUserId);
        dest.writeString(this.callId);
        dest.writeInt(this.mediaType);
        // mConversationType is written as its ordinal, or -1 for null. Each profile
        // is written through its own writeToParcel.
        dest.writeInt(this.mConversationType == null ? -1 : this.mConversationType.ordinal());
        dest.writeList(this.mCallUserProfiles);
        dest.writeString(this.confrId);
        dest.writeString(this.confrPwd);
        // Booleans are written as ints, 1 or 0. isRegion is written last, after sessionId.
        dest.writeInt(this.isInComming ? 1 : 0);
        dest.writeInt(this.callState);
        dest.writeString(this.sessionId);
        dest.writeInt(this.isRegion ? 1 : 0);
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; a mismatch would shift
     * every later value.
     */
    private CallSession(Parcel in) {
        this.activeTime = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.selfUserId = in.readString();
        this.inviteUserId = in.readString();
        this.callerUserId = in.readString();
        this.callId = in.readString();
        this.mediaType = in.readInt();
        int conversationType = in.readInt();
        // Example: -1 restores null, and 0 restores values()[0]. The enum order must match between
        // writer and reader.
        this.mConversationType = conversationType == -1 ? null : EMConversation.EMConversationType.values()[conversationType];
        // The profile class loader lets the list entries be rebuilt through
        // CallUserProfile.CREATOR. A list written as null reads back as null.
        this.mCallUserProfiles = in.readArrayList(CallUserProfile.class.getClassLoader());
        this.confrId = in.readString();
        this.confrPwd = in.readString();
        // Only 1 reads as true; any other int gives false.
        this.isInComming = in.readInt() == 1 ? true : false;
        this.callState = in.readInt();
        this.sessionId = in.readString();
        this.isRegion = in.readInt() == 1 ? true : false;
    }

    /**
     * Parcelable needs this public static CREATOR field to rebuild sessions. newArray only
     * allocates an empty array.
     */
    public static final Creator<CallSession> CREATOR = new Creator<CallSession>() {
        @Override
        public CallSession createFromParcel(Parcel source) {
            return new CallSession(source);
        }

        @Override
        public CallSession[] newArray(int size) {
            return new CallSession[size];
        }
    };

    /**
     * Describes one member's stream in a call: user ID, stream ID, media type, and whether video
     * or audio is off. It is looked up by user ID through getCallUserProfile.
     */
    public static class CallUserProfile implements Parcelable {
        private String userId;
        // 视频流ID
        private String streamId;
        // 音视频类型
        private int mediaType;
        // 是否关闭视频
        private boolean videoOff;
        // 是否静音
        private boolean audioOff;

        public CallUserProfile() {
        }

        /**
         * Reads in the same order writeToParcel writes: two strings, an int, then two bytes.
         */
        protected CallUserProfile(Parcel in) {
            userId = in.readString();
            streamId = in.readString();
            mediaType = in.readInt();
            // Any nonzero byte reads as true, matching the 1 or 0 written below.
            videoOff = in.readByte() != 0;
            audioOff = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(streamId);
            dest.writeInt(mediaType);
            // Flags are written as single bytes here, while the outer session writes its flags as
            // ints.
            dest.writeByte((byte) (videoOff ? 1 : 0));
            dest.writeByte((byte) (audioOff ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by readArrayList in the outer session to recreate each member profile.
         */
        public static final Creator<CallUserProfile> CREATOR = new Creator<CallUserProfile>() {
            @Override
            public CallUserProfile createFromParcel(Parcel in) {
                return new CallUserProfile(in);
            }

            @Override
            public CallUserProfile[] newArray(int size) {
                return new CallUserProfile[size];
            }
        };

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public int getMediaType() {
            return mediaType;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }

        public boolean isVideoOff() {
            return videoOff;
        }

        public void setVideoOff(boolean videoOff) {
            this.videoOff = videoOff;
        }

        public boolean isAudioOff() {
            return audioOff;
        }

        public void setAudioOff(boolean audioOff) {
            this.audioOff = audioOff;
        }
    }
}
