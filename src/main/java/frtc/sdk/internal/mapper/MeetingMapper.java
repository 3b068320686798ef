package frtc.sdk.internal.mapper;

/**
 * Empty interface with no methods, so implementing it asks nothing of a class.
 */
public interface MeetingMapper {

}
