package frtc.sdk;

/**
 * Answers to a reminder of a scheduled meeting.
 */
public interface IMeetingReminderListener {
    void onJoinMeetingCallback(ScheduledMeeting meeting);

    void onIgnoreCallback();
}
