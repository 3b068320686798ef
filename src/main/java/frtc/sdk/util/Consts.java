package frtc.sdk.util;

/**
 * Constants of the SDK.
 */
public class Consts {

    /**
     * The content this device shares; none unless sharing.
     */
    public enum LocalContentType {
        no_content
    }

    /**
     * Which chat SDK the meeting is reached through.
     */
    public enum SdkType {
        SDK_TYPE_SHENQI,
        SDK_TYPE_HUANXIN
    }
}
