package frtc.sdk;

/**
 * The server's answer, parsed from the response body.
 */
public class QueryMeetingRoomResult {
}
