package frtc.sdk;

/**
 * Request parameters for scheduling a meeting.
 */
public class CreateScheduledMeetingParam extends CommonParam {
}
