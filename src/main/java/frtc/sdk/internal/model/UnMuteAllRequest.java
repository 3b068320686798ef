/*
 * Declares a request type that adds no fields or behaviour to CommonRequest.
 */
package frtc.sdk.internal.model;

public class UnMuteAllRequest extends CommonRequest {
}
