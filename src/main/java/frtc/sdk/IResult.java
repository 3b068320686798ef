package frtc.sdk;

/**
 * Marks a result returned by the SDK.
 */
public interface IResult {
}
