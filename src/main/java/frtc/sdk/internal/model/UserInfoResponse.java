package frtc.sdk.internal.model;

/**
 * The parent of the answers that describe a user.
 */
public class UserInfoResponse {
}
