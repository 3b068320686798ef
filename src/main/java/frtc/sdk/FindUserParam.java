package frtc.sdk;

/**
 * Request parameters for one page of a filtered user list: the same page and filter fields as the
 * scheduled-meeting list.
 */
public class FindUserParam extends GetScheduledMeetingListParam {
}
