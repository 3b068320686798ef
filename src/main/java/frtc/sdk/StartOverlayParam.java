package frtc.sdk;

/**
 * Request parameters for one meeting; the meeting number goes into the request path.
 */
public class StartOverlayParam extends CommonMeetingParam {
    private String content;
    private boolean enable_scroll;
    private int position;
    private int repeat;

    public void setOverlay(String content, boolean enableScroll, int position, int repeat) {
        this.content = content;
        this.enable_scroll = enableScroll;
        this.position = position;
        this.repeat = repeat;
    }
}
