package frtc.sdk.view;

import android.os.Handler;

import java.util.List;

/**
 * A task which is periodically reposted on its handler to keep the cell canvases updated.
 * <p>
 * Calling refresh includes a check to see if the cell is visible so that the same code can be
 * used to refresh all cells.
 */
public class RenderLoopTask<T extends VideoCell> implements Runnable {
   private final String tag = "SVCGlRenderTask";

   private Handler handler;
   private List<T> cells;
   private List<T> pinnedCells;
   private List<T> staleCells;
   private long fps = 0;

   public RenderLoopTask(Handler handler, List<T> cells, List<T> pinnedCells, List<T> staleCells) {
      this.handler = handler;
      this.cells = cells;
      this.pinnedCells = pinnedCells;
      this.staleCells = staleCells;
   }

   /**
    * Pinned cells refresh even in audio mode, while the other two lists skip audio-mode cells. Any
    * null list is skipped.
    */
   @Override
   public void run() {
      if (cells != null) {
         for (T cell : cells) {
            if (!cell.isAudioMode()) {
               cell.refreshIfVisible();
            }
         }
      }
      if (pinnedCells != null) {
         for (T cell : pinnedCells) {
            cell.refreshIfVisible();
         }
      }
      if (staleCells != null) {
         for (T cell : staleCells) {
            if (!cell.isAudioMode()) {
               cell.refreshIfVisible();
            }
         }
      }
      // The task always reposts itself, so it runs until it is removed from the handler. Integer
      // division gives 33 ms by default and 66 ms at fps 15.
      if (fps == 0) {
         handler.postDelayed(this, 1000 / 30);
      } else {
         handler.postDelayed(this, 1000 / fps);
      }
   }
}
