/*
 * Plain holder for five strings describing a log upload (os, device, platform, version and issue),
 * with a getter and setter for each. Unlike the other types in this package, it is not Parcelable.
 */
package frtc.sdk.internal.jni.support;

public class UploadLogMetaData {
    /**
     * All fields start null, and the setters accept any value, including null, without checks.
     */
    private String os;
    private String device;
    private String platform;
    private String version;
    private String issue;

    public String getDevice() {
        return device;
    }

    public String getIssue() {
        return issue;
    }

    public String getOs() {
        return os;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
