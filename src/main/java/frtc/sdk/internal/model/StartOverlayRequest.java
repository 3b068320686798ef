/*
 * Carries overlay text, a scroll flag, and int position and repeat values on top of the inherited
 * CommonRequest fields.
 */
package frtc.sdk.internal.model;

public class StartOverlayRequest extends CommonRequest{
    private String content;
    private boolean enable_scroll;
    /**
     * position and repeat default to 0 and are stored without range checks, so any int, including
     * a negative one, is passed on unchanged.
     */
    private int position;
    private int repeat;

    public String getContent() {
        return content;
    }

    public int getPosition() {
        return position;
    }

    public int getRepeat() {
        return repeat;
    }

    public boolean isEnable_scroll() {
        return enable_scroll;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnable_scroll(boolean enable_scroll) {
        this.enable_scroll = enable_scroll;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }
}
