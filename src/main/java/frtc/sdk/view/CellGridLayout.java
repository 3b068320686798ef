/*
 * Lays out participant cells in one horizontal row of six slots (getSlotCount is maxSlots + 2),
 * with an enlarged local self cell below them. scrollOffset counts cells scrolled off to the left.
 * applyContentLayout moves it forward while more cells remain than slots, restoreLayout moves it
 * back, and clampOffset pulls it down until the visible tail fills the row. setSize must run
 * before any layout, because every position derives from cellWidth and cellHeight. arrangeLayout
 * switches between a local-only layout, tracked by wasEmpty, and the row layout.
 */
package frtc.sdk.view;

import java.util.List;

public class CellGridLayout extends CellLayoutManager {

  private String tag = CellGridLayout.class.getSimpleName();
  /**
   * scrollOffset is counted in cells; layoutCells converts it to pixels at screenWidth / 6 per
   * cell.
   */
  protected int scrollOffset = 0, cellWidth, cellHeight;
  protected boolean wasEmpty;
  protected final int maxSlots = 4;

  public CellGridLayout() {
    super();
  }

  protected <T extends CellView> void layoutCells(
      List<T> mainList, List<T> pinnedList, T self) {

    if (mainList != null) {
      for (int i = 0; i < mainList.size(); ++i) {
        if ((mainList.get(i) != null) && (mainList.get(i).isVisible())) {
          int[] pair = computeCellBounds(i, this.cellCount);
          // Example: screenWidth 1200 and scrollOffset 2 shift every cell left by 2 * 200 = 400
          // px.
          pair[0] -= (scrollOffset * (screenWidth / getSlotCount()));

          if (mainList.get(i).isAnimating()) {
            mainList.get(i).moveToPip(cellWidth, cellHeight, pair[0], pair[1]);
          } else {
            mainList.get(i).setAlpha((float)screenWidth / this.cellWidth);

            mainList.get(i).moveTo(cellWidth, cellHeight, pair[0], pair[1]);
          }
        }
      }
    }

    if (self != null && self.isVisible()) {
      // The self cell is maxSlots times a cell in each dimension, centred horizontally and placed
      // 1.4 cell heights from the top.
      int width = cellWidth * maxSlots;
      int height = cellHeight * maxSlots;
      int xStart = (screenWidth - width) / 2;
      int yStart = (int) (cellHeight * 1.4);
      if (self.isAnimating()) {
        self.moveToPip(width, height, xStart, yStart);
      } else {
        self.setAlpha((float)screenWidth / width);
        self.moveTo(width, height, xStart, yStart);
      }
    }
  }

  // Called when leaving the state in which only one cell was shown
  protected <T extends CellView> void displaySingle(T cell) {
    hideCell(cell);
  }


  protected void decrementOffset() {
    if (scrollOffset >= 1) {
      --scrollOffset;
    } else {
      scrollOffset = 0;
    }
  }
  /**
   * True while more than six cells lie at or right of the offset, e.g. 8 cells at offset 1 leave 7
   * > 6.
   */
  public synchronized boolean hasOverflow() {
    return cellCount - scrollOffset > getSlotCount();
  }
  /**
   * True when scrolled right but the visible tail still fills all six slots, so one step back
   * keeps the row full.
   */
  public synchronized boolean isScrolledBack() {
    return scrollOffset > 0 && cellCount - scrollOffset >= getSlotCount();
  }
  /**
   * applyContentLayout calls this only after hasOverflow holds, where the remainder is at least 1
   * and the offset advances by one; e.g. 8 cells at offset 0 leave 2, giving offset 1.
   */
  protected void advanceOffset() {
    if (cellCount - scrollOffset - getSlotCount() >= 1) {
      ++scrollOffset;
    } else {
      scrollOffset += cellCount - scrollOffset - getSlotCount();
    }
  }

  @Override
  public synchronized <T extends CellView> void restoreLayout(
      T movingCell, List<T> mainList, List<T> pinnedList, T self) {

    List<T> visibleCells = this.filterVisibleCells(movingCell, mainList, pinnedList, self);

    if (this.isScrolledBack()) {
      this.decrementOffset();
    } else {
      this.clampOffset();
    }

    // Cells are laid out only when more than one remains visible.
    if ((visibleCells != null) && (visibleCells.size() > 1)) {
      this.layoutCells(visibleCells, pinnedList, self);
    }
  }

  @Override
  public synchronized <T extends CellView> void applyContentLayout(
      T movingCell, List<T> mainList, List<T> pinnedList, T self) {

    List<T> visibleCells = this.filterVisibleCells(movingCell, mainList, pinnedList, self);

    if (this.hasOverflow()) {
      this.advanceOffset();
    } else {
      this.clampOffset();
    }

    if ((visibleCells != null) && (visibleCells.size() > 1)) {
      this.layoutCells(visibleCells, pinnedList, self);
    }
  }

  protected int getSlotCount() {
    return maxSlots + 2;
  }

  /**
   * Returns {x, 0}. With six or more cells, x is index * cellWidth; with fewer the row is centred,
   * e.g. screenWidth 1200, cellWidth 200 and 3 cells start at 600 - 300 = 300, giving 300, 500 and
   * 700.
   */
  protected int[] computeCellBounds(int offset, int baseOffset) {
    int xPos, yPos = 0;
    if (baseOffset >= getSlotCount()) {
      xPos = offset * cellWidth;
    } else if (baseOffset == 0) {
      xPos = 0;
    } else {
      xPos = 0 + ((screenWidth / 2) - (cellWidth / 2) * baseOffset) + offset * cellWidth;
    }
    return new int[]{xPos, yPos};
  }

  protected void clampOffset() {
    if (cellCount - scrollOffset < getSlotCount()) {
      // Example: 7 cells at offset 3 show 4 < 6, so the offset drops to 2, then to 1, where 6
      // cells fill the row.
      while (scrollOffset > 0 && cellCount - scrollOffset < getSlotCount()) {
        --scrollOffset;
      }
    }
  }

  @Override
  public void setSize(int w, int h) {
    super.setSize(w, h);
    // Cell size is recomputed for six slots; a null result keeps the previous size.
    int[] newBounds = frtc.sdk.util.LayoutUtils.computeCellSize(screenWidth, screenHeight, getSlotCount());
    if (newBounds != null) {
      this.cellWidth = newBounds[0];
      this.cellHeight = newBounds[1];
    }
  }

  @Override
  protected void applyLayoutMargins(boolean isSelfView) {
    if (this.sizeListener != null) {
      if (isSelfView) {
        this.sizeListener.onRectChanged(
            screenWidth - toScaledSize(screenWidth),screenHeight - toScaledSize(screenHeight),
            toScaledSize(screenWidth) / 2, toScaledSize(screenHeight) / 2);
      } else {
        this.sizeListener.onRectChanged(
            screenWidth, cellHeight,
            0, (int) (cellHeight * 0.2));
      }
    }
  }

  @Override
  public synchronized <T extends CellView> void arrangeLayout(
      T changedCell, List<T> mainList, List<T> pinnedList, T localCell) {
    // The local-only case needs a changed cell while both lists are empty or null.
    if ((changedCell != null)
        && ((mainList == null) || (mainList.size() == 0))
        && ((pinnedList == null) || (pinnedList.size() == 0))) {
      // Only the local video cell exists
      this.wasEmpty = true;

      this.applyLayoutMargins(true);

      if (changedCell.isVisible()) {
        this.layoutOnlyLocalCell(changedCell);
      } else {
        this.hideCell(changedCell);
      }
    } else {
      // Other cells are present
      this.applyLayoutMargins(false);

      if (this.wasEmpty) {
        this.wasEmpty = false;
        // On leaving the local-only state the changed cell is hidden before the row layout.
        this.displaySingle(changedCell);
      }

      List<T> visibleCells = this.filterVisibleCells(changedCell, mainList, pinnedList, localCell);
      this.clampOffset();
      // Unlike restoreLayout and applyContentLayout, this lays out even a single visible cell.
      this.layoutCells(visibleCells, pinnedList, localCell);
    }
  }

  @Override
  public <T extends CellView> void arrangeLayoutCells(T movingCell, boolean display, List<T> mainList, List<T> pinnedList) {

  }

  @Override
  public void setEnabled(boolean pageToRight) {

  }

  /**
   * Paging is unsupported; setEnabled, arrangeLayoutCells and reLayout do nothing.
   */
  @Override
  public boolean isAnimating() {
    return false;
  }

  @Override
  public <T extends CellView> void reLayout(T cell, List<T> mainList, List<T> pinnedList, T localCell) {

  }

}
