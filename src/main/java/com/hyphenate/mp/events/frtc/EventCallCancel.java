package com.hyphenate.mp.events.frtc;

/** A call invitation was cancelled or answered elsewhere: its meeting number and who said so. */
public class EventCallCancel {
    public final String meetingNum;
    public final String fromUserId;

    public EventCallCancel(String meetingNum, String fromUserId) {
        this.meetingNum = meetingNum;
        this.fromUserId = fromUserId;
    }
}
