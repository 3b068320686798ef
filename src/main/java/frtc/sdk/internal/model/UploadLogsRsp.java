package frtc.sdk.internal.model;

/**
 * The native startUploadLogs answer: the id of the upload it started.
 */
public class UploadLogsRsp {
    private int transID;

    public int getTransID() {
        return transID;
    }
}
