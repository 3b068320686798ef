/*
 * A mutable holder for one meeting video source, filled through its setters. It starts as UNKNOWN
 * with no id, and a constructor sets the type and id together.
 */
package frtc.sdk.view.support;

/**
 * One video source of the meeting: its id, type, size and scale.
 */
public class SvcSource {
    /**
     * Stays UNKNOWN until a type is given. The no-arg constructor also leaves the id null and the
     * size, scale and osType at zero.
     */
    private SvcSourceType sourceType = SvcSourceType.UNKNOWN;
    private String sourceId;
    private int width;
    private int height;
    private float scale;
    private int osType;

    public SvcSource() {
    }

    public SvcSource(SvcSourceType sourceType, String sourceId) {
        this.sourceType = sourceType;
        this.sourceId = sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceType(SvcSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }
}
