package frtc.sdk.internal.model;

/**
 * Parent class of request parameters.
 */
public class CommonRequest implements IRequest {
}
