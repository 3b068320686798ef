package frtc.sdk;

/**
 * One entry of the scheduled-meeting list.
 */
public class ScheduledMeeting {
}
