package frtc.sdk.internal.impl;

/**
 * The session state of the call: in a meeting, receiving content, names shown or hidden.
 */
public class SessionImpl {
    private boolean inMeeting;
    private boolean receivingContent;
    private boolean autoHideNames;

    public boolean isInMeeting() {
        return inMeeting;
    }

    public boolean isReceivingContent() {
        return receivingContent;
    }

    public boolean isAutoHideNames() {
        return autoHideNames;
    }
}
