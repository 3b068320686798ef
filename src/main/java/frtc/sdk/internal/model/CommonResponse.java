package frtc.sdk.internal.model;

/**
 * The fields every meeting-server answer may carry: the server's error code on failure.
 */
public class CommonResponse {
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
