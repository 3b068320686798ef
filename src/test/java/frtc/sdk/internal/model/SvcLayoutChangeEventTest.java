/*
 * Checks that JSONUtil maps a layout-change event string onto SvcLayoutChangeEvent and its
 * LayoutInfo cells, both tests parsing the same EVENT text.
 */
package frtc.sdk.internal.model;

import static org.junit.Assert.assertEquals;

import frtc.sdk.internal.jni.support.LayoutInfo;
import frtc.sdk.util.JSONUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SvcLayoutChangeEventTest {

    /**
     * The event has two cells. The first has width and height -1 and no framerate; the second has
     * a framerate of 30. cellCustomizations holds a uuid that the event exposes through
     * getPinUuId.
     */
    private static final String EVENT = "{\"layoutMode\":\"gallery\",\"count\":2,"
            + "\"content\":{\"sourceId\":\"C_R_1\",\"width\":1920,\"height\":1080},"
            + "\"layout\":[{\"displayName\":\"Bob\",\"sourceId\":\"call-2\",\"width\":-1,\"height\":-1,\"uuid\":\"u2\"},"
            + "{\"displayName\":\"Carol\",\"sourceId\":\"call-3\",\"width\":640,\"height\":360,\"framerate\":30,\"uuid\":\"u3\"}],"
            + "\"activeSpeakerSourceId\":\"call-3\",\"cellCustomizations\":\"u2\"}";

    @Test
    public void layoutEventParsesCellsContentSpeakerAndPin() {
        SvcLayoutChangeEvent event = JSONUtil.toObject(EVENT, SvcLayoutChangeEvent.class);
        assertEquals(2, event.getCount());
        assertEquals("C_R_1", event.getContent().getSourceId());
        assertEquals("call-3", event.getActiveSpeakerSourceId());
        assertEquals("u2", event.getPinUuId());
        LayoutInfo[] cells = event.getLayout();
        assertEquals(2, cells.length);
        assertEquals("Bob", cells[0].getDisplayName());
        assertEquals(30, cells[1].getFramerate());
    }

    @Test
    public void negativeWidthMeansNoVideo() {
        LayoutInfo noVideo = JSONUtil.toObject(EVENT, SvcLayoutChangeEvent.class).getLayout()[0];
        // The -1 width is read back as is, with no clamping to zero.
        assertEquals(-1, noVideo.getWidth());
    }
}
