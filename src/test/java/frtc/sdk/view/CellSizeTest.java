/*
 * Checks the video cell size helpers against fixed screen sizes, and checks that the bundled
 * layout4.cfg asset holds one cell per video for one to four videos.
 */
package frtc.sdk.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import frtc.sdk.util.JSONUtil;
import frtc.sdk.util.LayoutUtils;
import frtc.sdk.util.SizeUtil;
import frtc.sdk.view.support.FileBaseLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CellSizeTest {

    @Test
    public void evenLayoutDividesTheScreenInEachDirection() {
        // Two cells halve each side: 1920/2 = 960 and 1080/2 = 540; zero cells give null.
        assertArrayEquals(new int[]{960, 540}, SizeUtil.calculateCellSize(1920, 1080, 2));
        assertNull(SizeUtil.calculateCellSize(1920, 1080, 0));
    }

    @Test
    public void gridHasSquareRootColumnsAndTheRowsNeeded() {
        // 6 cells: 3 columns, 2 rows
        assertArrayEquals(new int[]{640, 540}, LayoutUtils.computeCellSize(1920, 1080, 6));
        // A single cell takes the whole screen.
        assertArrayEquals(new int[]{1920, 1080}, LayoutUtils.computeCellSize(1920, 1080, 1));
    }

    @Test
    public void layoutFileGivesOneCellPerVideoUpToFour() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("layout4.cfg")) {
            // LayoutMapType supplies the generic Map<String, List<FileBaseLayout>> type for
            // parsing the stream; the keys are video counts written as strings.
            Map<String, List<FileBaseLayout>> layouts = JSONUtil.toObject(in, new LayoutMapType(null).getType());
            for (int count = 1; count <= 4; count++) {
                assertEquals(count, layouts.get(String.valueOf(count)).size());
            }
            FileBaseLayout fourth = layouts.get("4").get(3);
            // The fourth cell of the four-video layout has index 3 and a left ratio of exactly
            // 0.5, compared with zero tolerance.
            assertEquals(3, fourth.getIndex());
            assertEquals(0.5, fourth.getLeftRatio(), 0.0);
        }
    }
}
