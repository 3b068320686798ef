/*
 * Names the outcomes a result can take: SUCCESS, a general FAILED, a set of specific error kinds,
 * and UNKNOWN as the last entry.
 */
package frtc.sdk.internal.model;

public enum ResultType {
    SUCCESS,
    FAILED,
    UNAUTHORIZED,
    COMMON_ERROR,
    PARAMETERS_ERROR,
    AUTHORIZATION_ERROR, //服务器鉴权失败
    PERMISSION_ERROR,
    MEETING_NOT_EXIST,
    MEETING_DATA_ERROR,
    OPERATION_FORBIDDEN,
    MEETING_STATUS_ERROR,
    RECORDING_STREAMING_SERVICE_ERROR,
    LENGTH_ERROR,
    FORMAT_ERROR,
    LICENSE_ERROR,
    CONNECTION_FAILED,
    UNKNOWN
}
