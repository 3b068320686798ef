/*
 * Checks, under Robolectric, how SourceManager classifies source ids by their text: which
 * SvcSourceType each sample id gives, and which ids count as content.
 */
package frtc.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import frtc.sdk.view.support.SvcSourceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SourceManagerTest {

    /**
     * Built from the Robolectric application with null as the second argument; JUnit makes a fresh
     * test object, so a fresh SourceManager, for each test.
     */
    private final SourceManager sources = new SourceManager(RuntimeEnvironment.getApplication(), null);

    @Test
    public void sourceIdPrefixGivesTheSourceType() {
        assertEquals(SvcSourceType.REMOTE_CONTENT, sources.getSourceType("C_R_1"));
        assertEquals(SvcSourceType.HDMI_IN_CONTENT, sources.getSourceType("C_T_1"));
        // "C_RT_1" also begins with "C_R", so this case pins that it still gives content-app
        // content rather than remote content.
        assertEquals(SvcSourceType.CONTENT_APP_CONTENT, sources.getSourceType("C_RT_1"));
        assertEquals(SvcSourceType.LOCAL_PREVIEW, sources.getSourceType("People0"));
        assertEquals(SvcSourceType.REMOTE_PEOPLE, sources.getSourceType("call-7"));
        assertEquals(SvcSourceType.UNKNOWN, sources.getSourceType("other"));
    }

    @Test
    public void onlyContentPrefixesAreContent() {
        assertTrue(sources.isContentId("C_RT_1"));
        assertFalse(sources.isContentId("call-7"));
    }
}
