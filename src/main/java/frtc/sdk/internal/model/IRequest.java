package frtc.sdk.internal.model;

/**
 * DTO parent interface
 */
public interface IRequest {
}
