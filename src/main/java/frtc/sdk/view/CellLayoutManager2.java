/*
 * Places a conference's video cells and its content cell from a layout table, which the
 * constructor loads from an asset and which is keyed by the number of visible cells. The grid and
 * the content cell act as two side-by-side pages. With adjustMargin at zero the grid is on screen
 * and an animating content cell sits one screen width to the left. With adjustMargin equal to
 * screenWidth every grid cell shifts one page right and the content cell takes the screen.
 * arrangeLayout, applyContentLayout and restoreLayout go through internalArrangeLayout, which uses
 * moveToContent and moveToPip; reLayout goes through internalReLayout, which uses moveTo.
 * contentShown and contentAdjusted carry the page state between these calls and decide what
 * stateListener hears.
 */
package frtc.sdk.view;

import android.content.Context;

import com.google.common.collect.Collections2;

import frtc.sdk.log.Log;
import frtc.sdk.util.JSONUtil;
import frtc.sdk.util.SizeUtil;
import frtc.sdk.view.support.FileBaseLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A class with the methods of video cell layout manager.
 */
public class CellLayoutManager2 extends CellLayoutManager
{
    private String tag = CellLayoutManager2.class.getSimpleName();
    /**
     * Asset that the constructor parses into layoutMap.
     */
    private static String layoutConfigFile = "layout4.cfg";
    /**
     * Maps a cell count, written as a decimal string, to the placements for that count. It stays
     * null if the asset cannot be opened, and then both internal layout methods return without
     * moving anything.
     */
    private Map<String, List<FileBaseLayout>> layoutMap = null;
    /**
     * Horizontal offset added to the left edge of every grid cell. 0 keeps the grid on screen;
     * screenWidth pushes it one page to the right so the content cell can occupy the screen.
     */
    private int adjustMargin = 0;
    /**
     * Whether a content cell is present. reLayout derives it from pipCells and setEnabled sets it
     * directly; applyContentLayout does nothing while it is false.
     */
    private boolean contentShown = false;
    /**
     * Whether the grid is currently shifted by screenWidth. applyContentLayout sets it and
     * restoreLayout clears it, so each of them acts at most once per toggle.
     */
    private boolean contentAdjusted;

    /**
     * Initialize the objects.
     *
     * @param mContext a context of application.
     */
    public CellLayoutManager2(Context mContext)
    {
        loadLayoutFile(mContext, layoutConfigFile, null);
        this.contentAdjusted = false;
    }

    /**
     * restore Layout
     * @param localCell
     * @param videoCells
     * @param pipCells
     * @param other
     * @param <T>
     */
    @Override
    public <T extends CellView> void restoreLayout(T localCell, List<T> videoCells, List<T> pipCells,
        T other)
    {
        // With no video cells there is nothing to arrange, and the margin and content flags are
        // left untouched.
        if (videoCells == null || videoCells.size() == 0)
        {
            return;
        }

        // Only undoes a shift made by applyContentLayout, setEnabled(true) or internalReLayout;
        // otherwise the grid is already at margin 0.
        if (!contentAdjusted)
        {
            return;
        }

        adjustMargin = 0;
        // Rebuilding the grid at margin 0 brings it back on screen and sends an animating content
        // cell to minus screenWidth.
        internalArrangeLayout(filterVisibleCells(localCell, videoCells, pipCells, other), pipCells);

        contentAdjusted = false;
        // Reports the grid page as active and the content page as inactive; applyContentLayout
        // reports the reverse pair.
        stateListener.onStateChanged(true, false);
    }

    /**
     *  used for Video Visible Hide
     * @param localCell local video cell
     * @param videoCells video cell list
     * @param pipCells pip cell list
     * @param other other cell contain local、share、content
     * @param <T>
     */
    @Override
    public <T extends CellView> void arrangeLayout(T localCell, List<T> videoCells, List<T> pipCells,
        T other)
    {
        Log.i(tag, "arrangeLayout is invoked." + localCell + "," +  (videoCells == null ? videoCells : videoCells.size()) +
                       "," + (pipCells == null ? pipCells : pipCells.size()));

        applyLayoutMargins(true);

        // The local cell is handled on its own only when there are neither video cells nor content
        // cells. A null list and an empty list both count as none.
        if(localCell != null && (videoCells == null || videoCells.size() == 0) && (pipCells == null || pipCells.size() == 0))
        {
            if(!localCell.isVisible())
            {
                hideCell(localCell);
            }
            else
            {
                layoutOnlyLocalCell(localCell);
            }
        }
        else
        {
            internalArrangeLayout(filterVisibleCells(localCell, videoCells, pipCells, other), pipCells);
            layoutLocalCell(localCell, videoCells, pipCells);
        }
    }

    /**
     * share start layout
     * @param localCell local video cell
     * @param videoCells video cell list
     * @param pipCells pip cell list
     * @param other other cell contain local \ share \ content
     * @param <T>
     */
    @Override
    public <T extends CellView> void applyContentLayout(T localCell, List<T> videoCells, List<T> pipCells,
        T other)
    {
        if (videoCells == null || videoCells.size() == 0)
        {
            return;
        }

        // Needs a content cell to be shown and the grid not yet shifted, so repeated calls shift
        // only once.
        if (!contentShown || contentAdjusted)
        {
            return;
        }

        // A full screen width moves the grid off the right edge. internalArrangeLayout then
        // centres an animating content cell on screen instead of placing it at minus screenWidth.
        adjustMargin = screenWidth;
        internalArrangeLayout(filterVisibleCells(localCell, videoCells, pipCells, other), pipCells);
        contentAdjusted = true;
        stateListener.onStateChanged(false, true);
    }

    @Override
    public <T extends CellView> void reLayout(T localCell, List<T> videoCells, List<T> pipCells,
        T other)
    {
        Log.i(tag, "reLayout:" + localCell + "," +  (videoCells == null ? videoCells : videoCells.size()) + "," +
                               (pipCells == null ? pipCells : pipCells.size()));

        applyLayoutMargins(true);
        // Any content cell turns the content page on and keeps its previous shifted or unshifted
        // state. With no content cell, both flags fall back to the unshifted grid.
        contentShown = (pipCells != null && pipCells.size() > 0);

        if (contentShown)
        {
            if(contentAdjusted)
            {
                adjustMargin = screenWidth;
            }
            else
            {
                adjustMargin = 0;
            }
        }
        else
        {
            adjustMargin = 0;
            contentAdjusted = false;
        }

        // Same local-only test as arrangeLayout, but the local cell is placed by
        // relayoutLocalCellOnly through moveTo instead of through the animated path.
        if(localCell != null && (videoCells == null || videoCells.size() == 0) && (pipCells == null || pipCells.size() == 0))
        {
            if(!localCell.isVisible())
            {
                hideCell(localCell);
            }
            else
            {
                relayoutLocalCellOnly(localCell);
            }
        }
        else
        {
            internalReLayout(filterVisibleCells(localCell, videoCells, pipCells, other), pipCells);
            relayoutLocalCell(localCell, videoCells, pipCells);
        }
    }


    @Override
    public void setEnabled(boolean show)
    {
        Log.i(tag, "showContentPage show = " + show);

        // Sets both flags and the margin together. Showing content always lands on the content
        // page and hiding it returns the grid to margin 0, but no cell moves until the next layout
        // call.
        contentShown = show;
        if (show)
        {
            adjustMargin = screenWidth;
            contentAdjusted = true;
        }
        else
        {
            adjustMargin = 0;
            contentAdjusted = false;
        }
    }

    /**
     * set local cell position
     * @param localCell local video cell
     * @param <T>
     */
    protected <T extends CellView> void relayoutLocalCellOnly(T localCell)
    {
        Log.d( tag, "relayoutLocalCellOnly:" + screenWidth  + "," + screenHeight);
        // Fits the local video into a 16:9 box on a landscape screen or a 9:16 box on a portrait
        // one. At 2400x1080 the display ratio 2.22 exceeds 1.78, so the box is 1920x1080 with left
        // (2400-1920)/2 = 240. At 1080x2400 the ratio 0.45 is below 0.5625, so the box is
        // 1080x1920 with top 240.
        double display_ratio = (double)screenWidth / (double)screenHeight;
        // A square screen counts as portrait. Its ratio of 1.0 exceeds 0.5625, so it gets a narrow
        // box with bars on both sides.
        double content_ratio = screenWidth > screenHeight ? (double)16/(double)9 : (double)9/(double)16;

        Log.d( tag, "relayoutLocalCellOnly:" + display_ratio  + "," + content_ratio);
        localCell.setAlpha((float) screenWidth / (screenWidth - toScaledSize(screenWidth)));
        if (display_ratio > content_ratio)
        {
            localCell.moveTo((int)(screenHeight * content_ratio),
                             screenHeight,
                             (int)((screenWidth - (screenHeight * content_ratio)) / 2),
                             0);
        }
        else if (display_ratio < content_ratio)
        {
            localCell.moveTo(screenWidth,
                             (int)(screenWidth / content_ratio),
                             0,
                             (int)((screenHeight - (screenWidth / content_ratio)) / 2));
        }
        else
        {
            // Reached only when the screen ratio is exactly 16:9 or 9:16, as at 1920x1080. The
            // cell then fills the screen, offset by half the scaled size on each axis.
            localCell.moveTo(screenWidth,
                             screenHeight,
                             toScaledSize(screenWidth)/2,
                             toScaledSize(screenHeight)/2);
        }
        localCell.setAlpha((float) screenWidth / (screenWidth - toScaledSize(screenWidth)));
    }

    /**
     * set video cell position list
     * @param videoCells video cell list
     */
    protected <T extends CellView> void internalReLayout(List<T> videoCells, List<T> pipCells)
    {
        if (videoCells == null || layoutMap == null)
        {
            return;
        }

        // Falls back to the largest smaller configured count, or returns null; see
        // findLayoutsForCount.
        List<FileBaseLayout> layouts = findLayoutsForCount(videoCells.size());

        double display_ratio = (double)screenWidth / (double)screenHeight;
        double content_ratio = screenWidth > screenHeight ? (double)16/(double)9 : (double)9/(double)16;
        int[] ret;
        int left;
        int top;

        if (layouts != null)
        {
            Log.d( tag, "internalReLayout Count of cells are " + videoCells.size() +" adjustMargin = " + adjustMargin
                + " display_ratio = " + display_ratio + " content_ratio = " + content_ratio );
            for (int i = 0; i < videoCells.size(); i++)
            {
                // Only the first four cells are placed; any further cells keep their previous
                // position.
                if (i < 4)
                {
                    // Entries are matched by their own index field rather than by list position,
                    // and a cell with no matching entry is skipped.
                    FileBaseLayout layout = findLayoutByIndex(i, layouts);
                    if (layout != null)
                    {
                        // The result is only checked to exist; both of its entries are replaced
                        // just below.
                        ret = SizeUtil.calculateCellSize((int)screenWidth, (int)screenHeight,
                            (int)(1/(float)layout.getSizeRatio()));
                        if(ret != null && ret.length > 0)
                        {
                            // n = (int)(1/sizeRatio) is the number of cells per row and per
                            // column. With sizeRatio 0.5 on 1920x1080, n is 2 and each cell is
                            // 960x540. leftRatio 0.5 then gives left 960*(0.5/0.5) = 960, plus
                            // centerOffset(1920, 960) = 0.
                            ret[0] = (int)screenWidth/(int)(1/(float)layout.getSizeRatio());
                            ret[1] = (int)screenHeight/(int)(1/(float)layout.getSizeRatio());
                            left = (int)(ret[0] * (layout.getLeftRatio() / layout.getSizeRatio())) +
                                   centerOffset((int)screenWidth, (int)(ret[0])) ;
                            top = (int)(ret[1] * (layout.getTopRatio() / layout.getSizeRatio())) +
                                  centerOffset((int)screenHeight, (int)(ret[1]));
                                // The scale comes from integer division, for example 1920/960 = 2
                                // for a half-width cell.
                                videoCells.get(i).setAlpha((float) (screenWidth / (int)(ret[0])));
                                // moveTo always applies, cancelling a running animation first. The
                                // moveToContent and moveToPip calls in internalArrangeLayout
                                // instead skip a cell whose animator is running.
                                videoCells.get(i).moveTo(ret[0], ret[1], left + adjustMargin, top);
                        }
                    }
                }
            }
            if (pipCells != null && pipCells.size() > 0)
            {
                // When the first content cell reports isAnimating, its left edge follows
                // adjustMargin. That puts it at minus screenWidth, off to the left, while the grid
                // is on screen, and centred or at 0 while the grid is shifted. Otherwise it is
                // letterboxed on screen regardless of the margin.
                if(pipCells.get(0).isAnimating())
                {
                    if (display_ratio > content_ratio)
                    {
                        pipCells.get(0).moveTo((int)(screenHeight * content_ratio), screenHeight,
                            adjustMargin == 0 ? adjustMargin - screenWidth :(int)((adjustMargin - (screenHeight * content_ratio)) / 2) , 0);
                    }
                    else if (display_ratio < content_ratio)
                    {
                        pipCells.get(0).moveTo(screenWidth, (int)(screenWidth / content_ratio), adjustMargin - screenWidth, (int)((screenHeight - (screenWidth / content_ratio)) / 2));
                    }
                    else
                    {
                        pipCells.get(0).moveTo(screenWidth, screenHeight, adjustMargin - screenWidth, 0);
                    }
                }
                else
                {
                    if (display_ratio > content_ratio)
                    {
                        pipCells.get(0).moveTo((int)(screenHeight * content_ratio), screenHeight,
                            (int)((screenWidth - (screenHeight * content_ratio)) / 2),0);
                    }
                    else if (display_ratio < content_ratio)
                    {
                        pipCells.get(0).moveTo(screenWidth, (int)(screenWidth / content_ratio), 0, (int)((screenHeight - (screenWidth / content_ratio)) / 2));
                    }
                    else
                    {
                        pipCells.get(0).moveTo(screenWidth, screenHeight, 0, 0);
                    }
                }
            }
        }
        else
        {
            // With no layout for this cell count, the content cell is placed on screen.
            if (pipCells != null && pipCells.size() > 0)
            {
                if(pipCells.get(0).isAnimating())
                {
                    if (display_ratio > content_ratio)
                    {
                        pipCells.get(0).moveTo((int)(screenHeight * content_ratio), screenHeight,
                            (int)((screenWidth - (screenHeight * content_ratio)) / 2) , 0);
                    }
                    else if (display_ratio < content_ratio)
                    {
                        pipCells.get(0).moveTo(screenWidth, (int)(screenWidth / content_ratio), 0, (int)((screenHeight - (screenWidth / content_ratio)) / 2));
                    }
                    else
                    {
                        pipCells.get(0).moveTo(screenWidth, screenHeight, 0, 0);
                    }

                    // An animating content cell with no grid layout forces the shifted state, so a
                    // later restoreLayout has a shift to undo.
                    this.adjustMargin = screenWidth;
                    this.contentAdjusted = true;
                }
                else if (display_ratio > content_ratio)
                {
                    pipCells.get(0).moveTo((int)(screenHeight * content_ratio), screenHeight,
                            (int)((screenWidth - (screenHeight * content_ratio)) / 2),0);
                }
                else if (display_ratio < content_ratio)
                {
                    pipCells.get(0).moveTo(screenWidth, (int)(screenWidth / content_ratio), 0, (int)((screenHeight - (screenWidth / content_ratio)) / 2));
                }
                else
                {
                    pipCells.get(0).moveTo(screenWidth, screenHeight, 0, 0);
                }
            }
        }

        // Reports state only while content is shown. The grid and content page flags follow
        // contentAdjusted when cells exist, and both are false when the filtered list is empty.
        if (contentShown)
        {
            if ((videoCells != null && videoCells.size() > 0))
            {
                stateListener.onStateChanged(!contentAdjusted, contentAdjusted);
            }
            else
            {
                stateListener.onStateChanged(false, false);
            }
        }
    }

    /**
     * used for pip 、zoom Data and Touch
     * @param localCell local video cell
     * @param isZoomVideoCall whether the video call is zoomed
     * @param videoCells video cell list
     * @param pipCells pip cell list
     */
    @Override
    public <T extends CellView> void arrangeLayoutCells(T localCell, boolean isZoomVideoCall, List<T> videoCells, List<T> pipCells)
    {
        layoutPipLocalCell(localCell, isZoomVideoCall, videoCells, pipCells);
        return;
    }

    /**
     * is showed
     * @return true /false
     */
    @Override
    public boolean isAnimating()
    {
        // Reports whether the grid is shifted for the content page, not whether any animator is
        // running.
        return contentAdjusted;
    }

    /**
     * set video cell position list
     * @param videoCells video cell list
     * @param pipCells pip cell list
     */
    protected <T extends CellView> void internalArrangeLayout(List<T> videoCells, List<T> pipCells)
    {
        // Uses the same geometry as internalReLayout but moves cells through moveToContent and
        // moveToPip. Those calls do nothing while a cell's animator is running, so a cell already
        // in motion is not redirected.
        if (videoCells == null || layoutMap == null)
        {
            return;
        }

        List<FileBaseLayout> layouts = findLayoutsForCount(videoCells.size());

        double display_ratio = (double)screenWidth / (double)screenHeight;
        double content_ratio = screenWidth > screenHeight ? (double)16/(double)9 : (double)9/(double)16;
        int[] ret;
        int left;
        int top;

        if (layouts != null)
        {
            Log.d( tag, " internalArrangeLayout Count of cells are " + videoCells.size() + " adjustMargin = " + adjustMargin
                                                            + " display_ratio = " + display_ratio + " content_ratio = " + content_ratio );
            for (int i = 0; i < videoCells.size(); i++)
            {
                if (i < 4)
                {
                    FileBaseLayout layout = findLayoutByIndex(i, layouts);
                    if (layout != null)
                    {
                        ret = SizeUtil.calculateCellSize((int)screenWidth, (int)screenHeight,
                                                        (int)(1 / (float) layout.getSizeRatio()));
                        if(ret != null && ret.length > 0)
                        {
                            ret[0] = (int)screenWidth/(int)(1/(float)layout.getSizeRatio());
                            ret[1] = (int)screenHeight/(int)(1/(float)layout.getSizeRatio());
                            left = (int)(ret[0] * (layout.getLeftRatio() / layout.getSizeRatio())) +
                                   centerOffset((int)screenWidth, (int)(ret[0]));
                            top = (int)(ret[1] * (layout.getTopRatio() / layout.getSizeRatio())) +
                                  centerOffset((int)screenHeight, (int)(ret[1]));
                            // A cell that reports isAnimating is shrunk into place by moveToPip;
                            // in BaseCellAdapter that call also attaches CellAnimatorListener.
                            // Other cells get their scale set and are resized by moveToContent.
                            if (videoCells.get(i).isAnimating())
                            {
                                videoCells.get(i).moveToPip(ret[0], ret[1], left + adjustMargin, top);
                            }
                            else
                            {
                                videoCells.get(i).setAlpha((float) (screenWidth / (int)(ret[0])));
                                videoCells.get(i).moveToContent(ret[0], ret[1], left + adjustMargin, top);
                            }
                        }
                    }
                }
            }
            if (pipCells != null && pipCells.size() > 0)
            {
                if(pipCells.get(0).isAnimating())
                {
                    if (display_ratio > content_ratio)
                    {
                        pipCells.get(0).moveToPip((int)(screenHeight * content_ratio), screenHeight,
                            adjustMargin == 0 ?adjustMargin - screenWidth :(int)((adjustMargin - (screenHeight * content_ratio)) / 2) , 0);
                    }
                    else if (display_ratio < content_ratio)
                    {
                        pipCells.get(0).moveToPip(screenWidth, (int)(screenWidth / content_ratio), adjustMargin - screenWidth, (int)((screenHeight - (screenWidth / content_ratio)) / 2));
                    }
                    else
                    {
                        pipCells.get(0).moveToPip(screenWidth, screenHeight, adjustMargin - screenWidth, 0);
                    }
                }
                else
                {
                    if (display_ratio > content_ratio)
                    {
                        pipCells.get(0).moveToContent((int)(screenHeight * content_ratio), screenHeight,
                            (int)((screenWidth - (screenHeight * content_ratio)) / 2),0);
                    }
                    else if (display_ratio < content_ratio)
                    {
                        pipCells.get(0).moveToContent(screenWidth, (int)(screenWidth / content_ratio), 0, (int)((screenHeight - (screenWidth / content_ratio)) / 2));
                    }
                    else
                    {
                        pipCells.get(0).moveToContent(screenWidth, screenHeight, 0, 0);
                    }
                }
            }

        }
        else
        {
            // Unlike internalReLayout, a missing layout here leaves adjustMargin and
            // contentAdjusted unchanged and sends no state change.
            if (pipCells != null && pipCells.size() > 0)
            {
                if(pipCells.get(0).isAnimating())
                {
                    if (display_ratio > content_ratio)
                    {
                        pipCells.get(0).moveToPip((int)(screenHeight * content_ratio), screenHeight,
                                                         (int)((screenWidth - (screenHeight * content_ratio)) / 2) , 0);
                    }
                    else if (display_ratio < content_ratio)
                    {
                        pipCells.get(0).moveToPip(screenWidth, (int)(screenWidth / content_ratio), 0, (int)((screenHeight - (screenWidth / content_ratio)) / 2));
                    }
                    else
                    {
                        pipCells.get(0).moveToPip(screenWidth, screenHeight, 0, 0);
                    }
                }
                else
                {
                    if (display_ratio > content_ratio)
                    {
                        pipCells.get(0).moveToContent((int)(screenHeight * content_ratio), screenHeight,
                                                             (int)((screenWidth - (screenHeight * content_ratio)) / 2),0);
                    }
                    else if (display_ratio < content_ratio)
                    {
                        pipCells.get(0).moveToContent(screenWidth, (int)(screenWidth / content_ratio), 0, (int)((screenHeight - (screenWidth / content_ratio)) / 2));
                    }
                    else
                    {
                        pipCells.get(0).moveToContent(screenWidth, screenHeight, 0, 0);
                    }
                }
            }

        }
    }

    /**
     * set window center offset position
     * @param window window size
     * @param ret widow center offset
     * @return center offset
     */
    private int centerOffset(int window, int ret)
    {
        // Returns half the space left over when the window is split into whole cells. For example,
        // window 1000 and cell 300 leave 100, giving 50. A cell of zero, or at least as large as
        // the window, gives 0, which also avoids dividing by zero.
        if(window > ret && ret > 0)
        {
            int delta = window % ret;
            return delta / 2;
        }
        else
        {
            return 0;
        }
    }

    /**
     * load the layout config file from the assets
     * @param mContext activity window content
     * @param fileName layout conf file
     * @param cells cell list
     */
    private <T extends CellView> void loadLayoutFile(Context mContext, String fileName, List<T> cells)
    {
        // Hides any given cells and empties a previously loaded table before parsing.
        clearCells(cells);

        InputStream is = null;

        try
        {
            is = mContext.getAssets().open(fileName);
            // The TypeToken subclass supplies the full generic map type for deserialization.
            layoutMap =  JSONUtil.toObject(is, new LayoutMapType(this).getType());
        }
        catch (IOException io)
        {
            // On failure layoutMap keeps its previous value, which is null on the first load.
            Log.e( tag, "Fail to loading layout file" + io);
        }
        finally
        {
            // The stream is closed whenever it was opened, and a failure while closing is
            // swallowed.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException ignored)
                {
                    // ignore exception
                }
            }
        }
    }

    /**
     *  find layouts for cell list count
     * @param videoCount video count
     * @return single video cell window size
     */
    private List<FileBaseLayout> findLayoutsForCount(int videoCount)
    {
        List<FileBaseLayout> layouts = null;
        if (layoutMap != null)
        {
            layouts = layoutMap.get(String.valueOf(videoCount));

            // if not find layout by key from config file, find the layout by binary search
            if (layouts == null)
            {
                // Each key is parsed with Integer.valueOf, so every key must be a decimal integer.
                Collection<Integer> keyIntList = Collections2.transform(layoutMap.keySet(), new StringToIntFunction(this));
                List<Integer> keyList = new ArrayList<>(keyIntList);
                Collections.sort(keyList);
                // For a missing count, abs(ret) - 1 is the insertion point, and the key just
                // before it is used, which is the largest configured count below videoCount. With
                // keys 1, 2, 3, 4, 6, a count of 5 returns -5, giving insertion point 4 and key 4.
                // A count of 9 picks key 6. A count below the smallest key gives insertion point 0
                // and no layout.
                int ret = Collections.binarySearch(keyList, videoCount);
                if(ret < 0 && (Math.abs(ret) - 1 ) > 0 && (Math.abs(ret) - 1 ) <= keyList.size() )
                {
                    layouts = layoutMap.get(String.valueOf(keyList.get(Math.abs(ret) - 1 - 1)));
                }

            }
        }

        // Null when the table did not load or when no configured count is at or below videoCount.
        return layouts;
    }

    /**
     * closed video cell list
     * @param videoCells
     */
    private <T extends CellView> void clearCells(List<T> videoCells)
    {
        if (videoCells != null)
        {
            for (T cell : videoCells)
            {
                hideCell(cell);
            }
        }

        if (layoutMap != null)
        {
            layoutMap.clear();
        }
    }

    /**
     *  video cell position
     * @param index
     * @param layouts
     * @return layout position
     */
    private FileBaseLayout findLayoutByIndex(int index, List<FileBaseLayout> layouts)
    {
                // An index at or beyond the list size never matches, even if some entry carries
                // that index value.
                if (index < layouts.size())
                {
                    for (FileBaseLayout layout : layouts)
                    {
                        if (layout != null && index == layout.getIndex())
                        {
                            return layout;
                        }
                    }
                }

        return null;
    }

}
