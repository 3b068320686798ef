package frtc.sdk;

/**
 * Options for a meeting to be created.
 */
public class MeetingOption {
}
