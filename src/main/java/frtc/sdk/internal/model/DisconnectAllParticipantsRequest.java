/*
 * Adds no fields to CommonRequest, so it carries no parameters of its own.
 */
package frtc.sdk.internal.model;

public class DisconnectAllParticipantsRequest extends CommonRequest {
}
