/*
 * Places video cells on a screen whose size is stored by setSize, so setSize has to run before any
 * layout method, because every size and offset is derived from screenWidth and screenHeight. A
 * local cell that is alone is fitted to a 16:9 frame in landscape or a 9:16 frame in portrait and
 * centred. When other cells exist, the local cell becomes a small window one fifth of the screen
 * wide at the right edge. That window sits at the top when pipMode is true, or just above the
 * screen otherwise. layoutPipLocalCell writes pipMode and the other local-cell layouts read it,
 * while filterVisibleCells drops hidden cells and records how many remain in cellCount.
 */
package frtc.sdk.view;

import android.os.Handler;

import frtc.sdk.log.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 布局管理器基类
 */
public abstract class CellLayoutManager implements LayoutController {
    /**
     * Number of visible cells from the last filterVisibleCells call; zero until that runs.
     */
    protected int cellCount = 0;
    protected int screenWidth;
    protected int screenHeight;
    protected float aspectRatio;
    protected LayoutController.RectCallback sizeListener;
    protected LayoutController.StateCallback stateListener;
    private final String logTag = "AbstractLayoutManager";
    /**
     * Chooses between the on-screen picture-in-picture window (y = 0) and the same window moved up
     * by its own height; starts true and is changed only by layoutPipLocalCell.
     */
    boolean pipMode = true;

    /**
     * 处理只有本地单元的布局,等比例缩放最大化显示
     * ● 特殊处理无视频状态
     *
     * @param <T>       继承于@{@link CellView}的本地视频单元类型
     * @param localCell 本地视频
     */
    protected <T extends CellView> void layoutOnlyLocalCell(T localCell) {
        Log.d(logTag, "handleOnlyLocalCellLayout:" + screenWidth + "," + screenHeight);
        int width = screenWidth;
        int height = screenHeight;
        // Integer dimensions are cast first so the ratio keeps its fraction, e.g. 2400x1080 gives
        // about 2.22.
        double ratio = (double) width / height;
        // 横屏 16:9，竖屏 9:16
        double targetRatio;
        if (width > height) {
            targetRatio = 1.7777777777777777D;
        } else {
            targetRatio = 0.5625D;
        }
        Log.d(logTag, "handleOnlyLocalCellLayout:" + ratio + "," + targetRatio);
        // A video-off cell uses the four-argument moveTo, while a cell with video uses the
        // overload taking an extra boolean array, passed empty.
        if (localCell.isVideoOff()) {
            if (ratio > targetRatio) {
                // Screen wider than the target, so height is kept and width shrinks: 2400x1080
                // gives 1080 * 16/9 = 1920 wide, centred at x = (2400 - 1920) / 2 = 240.
                double fitted = (double) height * targetRatio;
                localCell.moveTo((int) fitted, height, (int) ((screenWidth - fitted) / 2.0D), 0);
            } else if (ratio < targetRatio) {
                // Screen narrower than the target, so width is kept: 1080x2400 portrait gives 1080
                // / 0.5625 = 1920 high at y = (2400 - 1920) / 2 = 240.
                double fitted = (double) width / targetRatio;
                localCell.moveTo(width, (int) fitted, 0, (int) ((screenHeight - fitted) / 2.0D));
            } else {
                // Exact 16:9 or 9:16 fills the screen with a tiny offset, e.g. 1920x1080 gives x =
                // 3 / 2 = 1 and y = 1 / 2 = 0.
                localCell.moveTo(width, height, toScaledSize(width)/ 2, toScaledSize(height) / 2);
            }
        } else {
            localCell.setAlpha(screenWidth / (float) (screenWidth - toScaledSize(screenWidth)));
            if (ratio > targetRatio) {
                double fitted = (double) height * targetRatio;
                localCell.moveTo((int) fitted, height, (int) ((screenWidth - fitted) / 2.0D), 0, new boolean[0]);
            } else if (ratio < targetRatio) {
                double fitted = (double) width / targetRatio;
                localCell.moveTo(width, (int) fitted, 0, (int) ((screenHeight - fitted) / 2.0D), new boolean[0]);
            } else {
                localCell.moveTo(width, height, toScaledSize(width)/ 2, toScaledSize(height) / 2, new boolean[0]);
            }
            localCell.setAlpha(screenWidth / (float) (screenWidth - toScaledSize(screenWidth)));
        }
    }

    /**
     * 过滤掉不可见远端视频，避免不必要的布局
     *
     * @param <T>         继承于@{@link CellView}的视频单元类型
     * @param localCell   本地视频单元，参数传递但不使用
     * @param videoCells  待过滤的视频单元集合
     * @param remoteCells 参数传递但不使用
     * @param extraCell   参数传递但不使用
     * @return 可见视频单元的集合
     */
    protected <T extends CellView> List<T> filterVisibleCells(T localCell, List<T> videoCells, List<T> remoteCells, T extraCell) {
        // Works on a copy, so removing entries never changes the caller's list.
        List<T> visible = new ArrayList<>();
        if (videoCells != null) {
            visible.addAll(videoCells);
        }
        Iterator<T> iterator = visible.iterator();
        while (iterator.hasNext()) {
            T next = iterator.next();
            // Null entries are dropped without hiding since there is nothing to hide; non-null
            // invisible cells are hidden first and then dropped.
            if (next == null || !next.isVisible()) {
                if (next != null) {
                    hideCell(next);
                }
                iterator.remove();
            }
        }
        cellCount = visible.size();
        return visible;
    }

    /**
     * 隐藏视频
     *
     * @param localCell 继承于@{@link CellView}的视频单元类型
     */
    protected <T extends CellView> void hideCell(T localCell) {
        // Refreshes the cell and then makes it fully transparent, so it stays in place but is no
        // longer seen.
        localCell.refresh();
        localCell.setAlpha(0.0f);
    }

    /**
     * 处理本地单元的布局：有其他视频单元时缩小到右侧，非PIP模式下移出可见区域；
     * 只有本地单元时等比例最大化显示
     *
     * @param <T>          继承于@{@link CellView}的本地视频单元类型
     * @param localCell    本地视频单元
     * @param hiddenCells  视频单元集合
     * @param visibleCells 视频单元集合
     */
    protected <T extends CellView> void layoutLocalCell(T localCell, List<T> hiddenCells, List<T> visibleCells) {
        int width = screenWidth;
        int height = screenHeight;
        double ratio = (double) width / height;
        double targetRatio = width > height ? 1.7777777777777777D : 0.5625D;
        if (localCell.isVideoOff()) {
            // Any visible or hidden cell means the local cell shrinks to the small window; only an
            // empty pair of lists gives it the fitted full-screen frame.
            if (visibleCells != null && visibleCells.size() > 0) {
                if (pipMode) {
                    // Width is divided as an int before the double ratio: 1920x1080 gives a
                    // 384x216 window at x = 1536, with y = 0 here or -216 in the other branch.
                    localCell.moveToPip(screenWidth / 5, (int) (screenWidth / 5 / targetRatio), screenWidth * 4 / 5, 0);
                } else {
                    localCell.moveToPip(screenWidth / 5, (int) (screenWidth / 5 / targetRatio), screenWidth * 4 / 5, (int) (0 - screenWidth / 5 / targetRatio));
                }
            } else if (hiddenCells != null && hiddenCells.size() > 0) {
                if (pipMode) {
                    localCell.moveToPip(screenWidth / 5, (int) (screenWidth / 5 / targetRatio), screenWidth * 4 / 5, 0);
                } else {
                    localCell.moveToPip(screenWidth / 5, (int) (screenWidth / 5 / targetRatio), screenWidth * 4 / 5, (int) (0 - screenWidth / 5 / targetRatio));
                }
            } else {
                Log.d("AbstractLayoutManager", "handleLocalCellLayout:only localCell:" + localCell.isVideoOff());
                if (ratio > targetRatio) {
                    double fitted = (double) height * targetRatio;
                    localCell.moveTo((int) fitted, height, (int) ((screenWidth - fitted) / 2.0D), 0);
                } else if (ratio < targetRatio) {
                    double fitted = (double) width / targetRatio;
                    localCell.moveTo(width, (int) fitted, 0, (int) ((screenHeight - fitted) / 2.0D));
                } else {
                    localCell.moveTo(width, height, toScaledSize(width)/ 2, toScaledSize(height) / 2);
                }
            }
        } else {
            if ((visibleCells == null || visibleCells.size() == 0) && (hiddenCells == null || hiddenCells.size() == 0)) {
                Log.d("AbstractLayoutManager", "handleLocalCellLayout:only localCell:" + localCell.isVideoOff());
                if (ratio > targetRatio) {
                    double fitted = (double) height * targetRatio;
                    localCell.moveTo((int) fitted, height, (int) ((screenWidth - fitted) / 2.0D), 0, new boolean[0]);
                } else if (ratio < targetRatio) {
                    double fitted = (double) width / targetRatio;
                    localCell.moveTo(width, (int) fitted, 0, (int) ((screenHeight - fitted) / 2.0D), new boolean[0]);
                } else {
                    localCell.moveTo(width, height, toScaledSize(width) / 2, toScaledSize(height) / 2, new boolean[0]);
                }
            } else if (pipMode) {
                localCell.moveTo(screenWidth / 5, (int) (screenWidth / 5 / targetRatio), screenWidth * 4 / 5, 0, new boolean[0]);
            } else {
                localCell.moveTo(screenWidth / 5, (int) (screenWidth / 5 / targetRatio), screenWidth * 4 / 5, (int) (0 - screenWidth / 5 / targetRatio), new boolean[0]);
            }
            // Other cells are waiting to be paged in, so PagingLayoutTask runs on this thread's
            // Looper 500 ms later; a Handler built this way needs a Looper on the calling thread.
            if (hiddenCells != null && hiddenCells.size() > 0) {
                new Handler().postDelayed(new PagingLayoutTask(this, localCell, targetRatio), 500L);
            }
        }
    }

    /**
     * 处理本地单元的布局
     *
     * @param <T>          继承于@{@link CellView}的本地视频单元类型
     * @param pipMode      是否为pip模式
     * @param localCell    本地视频单元
     * @param hiddenCells  视频单元集合
     * @param visibleCells 视频单元集合
     */
    protected <T extends CellView> void layoutPipLocalCell(T localCell, boolean pipMode, List<T> hiddenCells, List<T> visibleCells) {
        Log.d(logTag, "handlePIPLocalCellLayout:" + pipMode);
        int width = screenWidth;
        int height = screenHeight;
        double ratio = (double) width / height;
        double targetRatio;
        if (width > height) {
            targetRatio = 1.7777777777777777D;
        } else {
            targetRatio = 0.5625D;
        }
        Log.d(logTag, "handlePIPLocalCellLayout:" + ratio + "," + targetRatio);
        // Stores the mode so later calls to layoutLocalCell and relayoutLocalCell place the window
        // the same way.
        this.pipMode = pipMode;
        if (visibleCells != null && visibleCells.size() > 0) {
            if (pipMode) {
                localCell.moveToPip(screenWidth / 5, (int) (screenWidth / 5 / targetRatio), screenWidth * 4 / 5, 0);
            } else {
                localCell.moveToPip(screenWidth / 5, (int) (screenWidth / 5 / targetRatio), screenWidth * 4 / 5, (int) (0 - screenWidth / 5 / targetRatio));
            }
        } else if (hiddenCells != null && hiddenCells.size() > 0) {
            if (pipMode) {
                localCell.moveToPip(screenWidth / 5, (int) (screenWidth / 5 / targetRatio), screenWidth * 4 / 5, 0);
            } else {
                localCell.moveToPip(screenWidth / 5, (int) (screenWidth / 5 / targetRatio), screenWidth * 4 / 5, (int) (0 - screenWidth / 5 / targetRatio));
            }
        } else {
            Log.d(logTag, "handlePIPLocalCellLayout:only localCell:" + screenWidth + "," + screenWidth);
            // The ratio is only used when both dimensions are non-zero; otherwise the cell is sent
            // to the origin with the stored, possibly zero, size.
            if (screenWidth != 0 && screenHeight != 0) {
                Log.d(logTag, "handlePIPLocalCellLayout:only localCell:" + ratio + "," + targetRatio);
                if (ratio > targetRatio) {
                    double fitted = (double) height * targetRatio;
                    localCell.moveToPip((int) fitted, height, (int) ((screenWidth - fitted) / 2.0D), 0);
                } else if (ratio < targetRatio) {
                    double fitted = (double) width / targetRatio;
                    localCell.moveToPip(width, (int) fitted, 0, (int) ((screenHeight - fitted) / 2.0D));
                } else {
                    localCell.moveToPip(width, height, toScaledSize(width)/ 2, toScaledSize(height)/ 2);
                }

            } else {
                localCell.moveToPip(screenWidth, screenHeight, 0, 0);
            }
        }
    }

    // 按尺寸的 1/600 计算边距
    protected int toScaledSize(int i) {
        // Integer division, so 1920 gives 3, 1080 gives 1, and any size under 600 gives a margin
        // of 0.
        return i / 600;
    }

    @Override
    public void setStateCallback(LayoutController.StateCallback stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void setRectCallback(LayoutController.RectCallback sizeListener) {
        this.sizeListener = sizeListener;
    }

    @Override
    public void setSize(int width, int height) {
        Log.d("AbstractLayoutManager", "setScreenResolution:" + width + "," + height);
        this.screenWidth = width;
        this.screenHeight = height;
        // A zero height yields 0 instead of dividing by zero; 1920x1080 gives about 1.7777778f.
        this.aspectRatio = height == 0 ? 0.0F : (float) width / height;
    }

    /**
     * 本地视频窗布局
     *
     * @param <T>          继承于CellView的本地视频单元类型
     * @param localCell    本地视频渲染单元
     * @param hiddenCells  视频单元集合
     * @param visibleCells 视频单元集合
     */
    protected <T extends CellView> void relayoutLocalCell(T localCell, List<T> hiddenCells, List<T> visibleCells) {
        // Repeats the placement of layoutLocalCell for a cell with video, without checking
        // video-off and without scheduling the delayed paging task, using the four-argument
        // moveTo.
        Log.i("AbstractLayoutManager", "localCellReLayout:" + screenWidth + "," + screenHeight);
        int width = screenWidth;
        int height = screenHeight;
        double ratio = (double) width / height;
        double targetRatio;
        if (width > height) {
            targetRatio = 1.7777777777777777D;
        } else {
            targetRatio = 0.5625D;
        }
        // With no other cells the fitted full-screen frame is used; otherwise the pipMode stored
        // earlier chooses the small window's position.
        if ((visibleCells == null || visibleCells.size() == 0) && (hiddenCells == null || hiddenCells.size() == 0)) {
            Log.d("AbstractLayoutManager", "localCellReLayout: only localCell");
            if (ratio > targetRatio) {
                double fitted = (double) height * targetRatio;
                localCell.moveTo((int) fitted, height, (int) ((screenWidth - fitted) / 2.0D), 0);
            } else if (ratio < targetRatio) {
                double fitted = (double) width / targetRatio;
                localCell.moveTo(width, (int) fitted, 0, (int) ((screenHeight - fitted) / 2.0D));
            } else {
                localCell.moveTo(width, height, toScaledSize(width)/ 2, toScaledSize(height) / 2);
            }
        } else if (pipMode) {
            localCell.moveTo(screenWidth / 5, (int) (screenWidth / 5 / targetRatio), screenWidth * 4 / 5, 0);
        } else {
            localCell.moveTo(screenWidth / 5, (int) (screenWidth / 5 / targetRatio), screenWidth * 4 / 5, (int) (0 - screenWidth / 5 / targetRatio));
        }
    }

    protected void applyLayoutMargins(boolean changed) {
        // Read into a local once, so the null check and the call use the same listener.
        LayoutController.RectCallback sizeListener = this.sizeListener;
        if (sizeListener != null) {
            // Reports the screen minus its scaled margin, with half the margin on each side:
            // 1920x1080 gives a 1917x1079 rectangle at (1, 0).
            sizeListener.onRectChanged(screenWidth - toScaledSize(screenWidth), screenHeight - toScaledSize(screenHeight), toScaledSize(screenWidth) / 2, toScaledSize(screenHeight) / 2);
        }
    }
}
