package frtc.sdk.internal.model;

/**
 * Two meeting kinds, each paired with a lowercase name string that getTypeName returns.
 */
public enum FrtcSDKMeetingType {

    /**
     * 瞬时会议.
     */
    INSTANT("instant"),

    /**
     * 预约会议.
     */
    RESERVATION("reservation");

    /**
     * Set only by the constructor and never reassigned.
     */
    private String typeName;

    FrtcSDKMeetingType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
