/*
 * Empty interface with no methods, so implementing it asks nothing of a class.
 */
package frtc.sdk.internal.model;

public interface IResponse {
}
