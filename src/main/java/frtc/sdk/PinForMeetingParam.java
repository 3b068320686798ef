package frtc.sdk;

/**
 * Request parameters for one meeting; the meeting number goes into the request path.
 */
public class PinForMeetingParam extends CommonMeetingParam {
}
