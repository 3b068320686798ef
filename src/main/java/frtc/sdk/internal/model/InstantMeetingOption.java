/*
 * Subclass of MeetingOption that adds no members and inherits all of its behaviour.
 */
package frtc.sdk.internal.model;

import frtc.sdk.MeetingOption;

public class InstantMeetingOption extends MeetingOption {

}
