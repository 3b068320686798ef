package frtc.sdk;

/**
 * A user as the meeting server lists it (invited users, search results).
 */
public class UserInfo {
}
