/*
 * Wraps a ZoomableView in a FrameLayout and stacks overlays on it: a loading cover, a name label
 * with a mute/pin icon, and rotated repeated watermark text, while dispatchDraw paints the border,
 * a fading bitmap watermark and a highlight on top. Most property setters and getters forward to
 * the inner view and do nothing, or return null or false, when it is absent. Zoom works through
 * one shared scaleMatrix that is built lazily from the inner view's matrix, changed by pinch, drag
 * and double tap, clamped to 1–3x, and pushed to the view with setTransform, after which
 * currentScale is read back from it. The public gesture methods are called from outside, and
 * onScaleBegin must run before onScale, because it sets isScaling and the start and last focus and
 * span.
 */
package frtc.sdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import frtc.sdk.R;
import frtc.sdk.log.Log;
import frtc.sdk.util.BitmapCache;
import frtc.sdk.view.support.LayoutData;
import frtc.sdk.view.support.FadeEffect;

import java.util.Map;

/**
 * VideoCellProxy 视频画面代理.
 * 以矩阵变换的方式对视频画面进行缩放和拖动，
 * 并在画面上显示名称、静音/置顶状态图标、加载图和水印。
 */
public class VideoCellProxy extends FrameLayout implements VideoCellView2 {
    private ZoomableView videoCell;
    private Context context;
    private final String tag = "OpenGLES2ViewCellProxy";
    private TextView waterView;
    private TextView nameView;
    private TextView loadingView;
    /**
     * Base padding in pixels for the name label; updateTextScale multiplies it by nameTextScale.
     */
    private int padLeft = 10;
    private int padBottom = 7;
    /**
     * Watermark bitmap taken from the supplied map, or null when no map is given, in which case no
     * bitmap watermark is drawn.
     */
    private Bitmap placeholderBitmap;
    /**
     * Scaled copy of the placeholder made by DrawUtils.scaleBitmap; this class recycles it in
     * recycleBitmap and rebuilds it on the next ready draw.
     */
    private Bitmap cachedBitmap;
    /**
     * Limits the bitmap watermark to one draw per frame delay: dispatchDraw sets it, and a
     * FlagResetTask posted just before the next scheduled redraw clears it.
     */
    volatile boolean bitmapPrepared = false;
    private int activeSpeakerBorderColor;
    private int participantBorderColor;
    private int borderWidth;
    private Paint borderPaint;
    private Rect borderRect;
    private Drawable muteIcon, unmuteIcon, pinMuteIcon, pinUnmuteIcon, pinIcon;
    private boolean loadingPicShown = false;
    private boolean audioMuted = false;
    private boolean pinned = false;
    private float defaultScale = 1;

    private int layoutIndex;
    private static final int TOUCH_NONE = 0x0;
    private static final int TOUCH_SINGLE = 0x1;
    private static final int TOUCH_SCALE = 0x2;
    private static final float MIN_SCALE = 1;
    private static final float MAX_SCALE = 3;

    /**
     * 当前缩放矩阵的缩放值，表征画面当前放大或缩小了多少
     **/
    private float currentScale = 1;

    /** 单指触摸模式, single-point or scalable */
    private int touchMode = TOUCH_NONE;

    /** 是否开启缩放功能 */
    private boolean scaleEnabled = true;

    /**
     * 读取矩阵数值用的缓冲
     **/
    private float[] matrixValues = new float[9];

    /**
     * 缩放功能的范围，最小1倍，最大3倍
     **/
    private float minScale = MIN_SCALE, maxScale = MAX_SCALE;
    /**
     * Size factor for the watermark copy, set by setScale.
     */
    private float scaleFactor;
    private float scaleOffset = 0f;
    /**
     * At most one matrix animation runs; a new one cancels the previous one first.
     */
    private ValueAnimator scaleAnimator;
    private ViewOutlineProvider outlineProvider = new RoundRectOutlineProvider(this);

    /**
     * Supplies the alpha for each watermark frame; it is dropped when video is not ready, so the
     * fade starts again from the beginning.
     */
    private FadeEffect renderState = null;
    /**
     * gestrue start center
     **/
    private float startCenterX;
    /**
     * Focus at gesture start; every pinch step scales around this point, not around the moving
     * focus.
     */
    private float startCenterY;
    /**
     * gestrue last span center and span
     **/
    private float lastCenterX;
    /**
     * Focus and span of the last applied pinch step; the next step scales and translates relative
     * to these.
     */
    private float lastCenterY;
    private float lastSpan;
    /**
     * gestrue current span center
     **/
    private float currentSpan;
    /**
     * Focus of the event being handled, copied into lastCenterX/Y once the step is applied.
     */
    private float centerX;
    private float centerY;
    /**
     * Recorded at gesture start only; the step ratio uses lastSpan.
     */
    private float startSpan;
    /**
     * zoom effect
     **/
    private Matrix scaleMatrix;
    /**
     * Reused matrix, reset before being pushed to the view to clear any transform.
     */
    private Matrix identityMatrix = new Matrix();
    /**
     * True from onScaleBegin until onScaleEnd or a reset; onScale ignores events while it is
     * false.
     */
    private boolean isScaling;
    /**
     * Previous pointer position for drag deltas, set in onDown and advanced on every drag step.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * 2, 0.5 or 1 from updateTextScale; sizes the name text, its padding and the status icon
     * together.
     */
    private float nameTextScale = 1;

    /**
     * Children are added as video, loading cover, name label, then watermark text, so each later
     * one draws above the earlier ones.
     */
    public VideoCellProxy(Context context, Map<Integer, Bitmap> bitmaps, Destroyable owner) {
        super(context);
        videoCell = new ZoomableView(context, owner);
        addView(videoCell, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        placeholderBitmap = bitmaps != null ? bitmaps.get(BitmapCache.KEY_WATERMARK) : null;
        Resources resources = context.getResources();
        activeSpeakerBorderColor = resources.getColor(R.color.video_border_active_speaker);
        participantBorderColor = resources.getColor(R.color.video_border_participant);
        borderWidth = resources.getDimensionPixelSize(R.dimen.video_border_width);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderRect = new Rect();
        this.context = context;
        muteIcon = resources.getDrawable(R.drawable.status_mute);
        unmuteIcon = resources.getDrawable(R.drawable.status_unmute);
        pinMuteIcon = resources.getDrawable(R.drawable.status_pin_mute);
        pinUnmuteIcon = resources.getDrawable(R.drawable.status_pin_unmute);
        pinIcon = resources.getDrawable(R.drawable.status_pin);
        initLoadingView();
        initNameView();
        initWaterView();
    }

    private void initWaterView() {
        waterView = new TextView(context);
        waterView.setBackgroundResource(R.color.transparent);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        waterView.setTextSize(40);
        waterView.setLayoutParams(layoutParams);
        waterView.setSingleLine();
        waterView.setEllipsize(TextUtils.TruncateAt.END);
        waterView.setGravity(Gravity.CENTER_VERTICAL);
        waterView.setVisibility(View.GONE);
        waterView.setPadding(padLeft, 0, 0, padBottom);
        waterView.setText("");
        waterView.setTextColor(ContextCompat.getColor(getContext(), R.color.content_water_color));
        // Tilted text centered over the cell, hidden (GONE) until showMessage turns it on.
        waterView.setRotation(-30);
        waterView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        addView(waterView);
    }

    private void initLoadingView() {
        loadingView = new TextView(context);
        // Background follows the orientation at creation time; any orientation other than
        // landscape or portrait leaves it without a background.
        if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){//横屏
            loadingView.setBackgroundResource(R.drawable.bg_loading);
        }else if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {//竖屏
            loadingView.setBackgroundResource(R.drawable.bg_loading_p);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingView.setTextSize(28);
        loadingView.setEllipsize(TextUtils.TruncateAt.END);
        loadingView.setTextColor(Color.WHITE);
        loadingView.setSingleLine();
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.setLayoutParams(layoutParams);
        addView(loadingView);
    }

    private void initNameView() {
        nameView = new TextView(context);
        nameView.setBackgroundResource(R.drawable.bg_name);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        nameView.setTextSize(14);
        nameView.setLayoutParams(layoutParams);
        nameView.setTextColor(Color.WHITE);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setPadding(padLeft, 0, 0, padBottom);
        addView(nameView);
    }

    /**
     * MSCALE_X is read as the overall zoom; the gesture paths here scale x and y by the same
     * factor and only add translation.
     */
    private void onScaleMatrixUpdate(Matrix scaleMatrix) {
        scaleMatrix.getValues(matrixValues);
        currentScale = matrixValues[Matrix.MSCALE_X];
        Log.d(tag, "onScaleMatrixUpdate mScale= " + currentScale);
        videoCell.invalidate();

    }

    private void doScaleEndAnim() {
        Log.d(tag, "doScaleEndAnim mScale =" + currentScale + ", svcGLCell.getWidth() = " + videoCell.getWidth()
                + ", svcGLCell.getHeight() = " + videoCell.getHeight());

        Matrix newMatrix = new Matrix();
        RectF videoRect = new RectF(0, 0, videoCell.getWidth(), videoCell.getHeight());
        Log.d(tag, "doScaleEndAnim  videoRectF.right =" + videoRect.right + ", videoRectF.bottom ="
                + videoRect.bottom);
        // At or below 1x the target is a pure scale around the view center, which drops any pan.
        if (currentScale > 0 && currentScale <= 1) // 如果状态是缩小，以中心为原点缩放
        {
            newMatrix.postScale(currentScale, currentScale, videoRect.right / 2, videoRect.bottom / 2);
            startAnimToMatrix(scaleMatrix, newMatrix);
        } else if (currentScale > 1) { // 放大的状态
            // Maps the view bounds through the zoom matrix to find where the enlarged picture
            // sits, then pulls back any edge that has moved inside the cell. Example: width 1000
            // at 2x with left at 100 gives offsetX = 0 - 100 = -100; with the picture spanning
            // -1100..900, right is below 1000, so offsetX = +100. If the picture already covers
            // the cell, nothing is animated.
            RectF rectF = new RectF(0, 0, videoCell.getWidth(), videoCell.getHeight());
            scaleMatrix.mapRect(rectF); // 计算出缩放后的就绝对位置
            Log.d(tag, "doScaleEndAnim  rectF.right =" + rectF.right + ", rectF.bottom =" + rectF.bottom);
            newMatrix.set(scaleMatrix);
            if (rectF.left > videoRect.left || rectF.right < videoRect.right || rectF.top > videoRect.top
                    || rectF.bottom < videoRect.bottom) { // 检查缩放后的位置
                float offsetX = 0;
                float offsetY = 0;

                if (rectF.left > videoRect.left) {
                    offsetX = videoRect.left - rectF.left;
                } else if (rectF.right < videoRect.right) {
                    offsetX = videoRect.right - rectF.right;
                }

                if (rectF.top > videoRect.top) {
                    offsetY = videoRect.top - rectF.top;
                } else if (rectF.bottom < videoRect.bottom) {
                    offsetY = videoRect.bottom - rectF.bottom;
                }
                newMatrix.postTranslate(offsetX, offsetY);
                startAnimToMatrix(scaleMatrix, newMatrix);
            }
        }
    }

    private boolean processOnScale(ScaleGestureDetector detector) {
        // The ratio is per step because lastSpan advances after each applied step; for example, a
        // span going from 200 to 220 scales by 1.1. Scaling is anchored at the start focus, then
        // the translation by focus movement since the last step makes the picture follow the
        // fingers.
        float scale = currentSpan / lastSpan;
        if (scaleMatrix != null) {
            Log.d(tag, "processOnScale diffScale= " + scale + ", mStartCenterX =" + startCenterX
                    + ", mStartCenterY =" + startCenterY + ", mLastCenterX = " + lastCenterX + ", mLastCenterY ="
                    + lastCenterY);
            applyScale(scaleMatrix, scale, startCenterX, startCenterY);
            scaleMatrix.postTranslate(detector.getFocusX() - lastCenterX, detector.getFocusY() - lastCenterY);
            Log.d(tag, "processOnScale onScaleMatrixUpdate");
            onScaleMatrixUpdate(scaleMatrix);
            if (videoCell != null) {
                // The view gets a separate matrix holding a copy of the values, so later changes
                // to scaleMatrix do not alter what was handed over.
                Matrix m = new Matrix(videoCell.getMatrix());
                m.set(scaleMatrix);
                videoCell.setTransform(m);
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean processOnDoubleTap(MotionEvent event, float scale) {
        // Turns the absolute target into a relative factor: target 3 at 1x gives 3, and target 1
        // at 3x gives 1/3. The scale is anchored at the tap point.
        float diffScale = scale / currentScale;
        if (scaleMatrix != null) {
            Log.d(tag, "processOnDoubleTap diffScale= " + diffScale + ", e.getX() =" + event.getX() + ", e.getY() ="
                    + event.getY() + ", mLastCenterX = " + lastCenterX + ", mLastCenterY =" + lastCenterY);
            applyScale(scaleMatrix, diffScale, event.getX(), event.getY());
            onScaleMatrixUpdate(scaleMatrix);
            if (videoCell != null) {
                Matrix m = new Matrix(videoCell.getMatrix());
                m.set(scaleMatrix);
                videoCell.setTransform(m);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 按比例缩放矩阵，缩放后的值限制在缩放范围内
     */
    private void applyScale(Matrix matrix, float scale, float centerX, float centerY) {
        // The local currentScale comes from the matrix argument, not from the field. A step toward
        // a bound that the matrix already sits at (within 0.001) is skipped. An overshooting step
        // is replaced by the factor that lands exactly on the bound: at 2.5x a factor of 1.5 would
        // give 3.75, so 3 / 2.5 = 1.2 is used.
        matrix.getValues(matrixValues);
        float currentScale = matrixValues[Matrix.MSCALE_X];
        if (scale < 1f && Math.abs(currentScale - minScale) < 0.001f
                || (scale > 1f && Math.abs(currentScale - maxScale) < 0.001f)) {
            return;
        }
        float targetScale = currentScale * scale;
        if ((scale < 1f && targetScale < minScale) || (scale > 1f && targetScale > maxScale)) {
            scale = (scale < 1f) ? (minScale / matrixValues[Matrix.MSCALE_X]) : (maxScale / matrixValues[Matrix.MSCALE_X]);
        }
        matrix.postScale(scale, scale, centerX, centerY);
    }

    /**
     * Only the scaled copy is recycled; the placeholder stays, since it comes from the shared map.
     */
    private void releaseRender() {
        if (renderState != null)
            renderState = null;
        recycleBitmap();

    }

    private void recycleBitmap() {
        if (cachedBitmap != null) {
            if (!cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
            }
        }
        cachedBitmap = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the border, watermark and highlight paint over the video
        // and labels. The outline is invalidated each frame so the rounded-corner provider is
        // queried again.
        super.dispatchDraw(canvas);
        invalidateOutline();

        final boolean isActive = isVideoReady();
        String infoText = getDisplayName();

        // Draw border
        DrawUtils.drawBorder(
                canvas,
                borderRect,
                borderPaint,
                isActive,
                activeSpeakerBorderColor,
                participantBorderColor,
                borderWidth,
                infoText,
                layoutIndex,
                0
        );

        if (isVideoReady()) {
            // 初始化bitmap
            if (!bitmapPrepared) {
                // Once set, the watermark block is skipped until FlagResetTask clears the flag,
                // even if other invalidations redraw the view in between.
                bitmapPrepared = true;
                // A recycled placeholder is replaced by the copy the cache holds after reload.
                if (placeholderBitmap != null && placeholderBitmap.isRecycled()) {
                    BitmapCache.getInstance().reload();
                    placeholderBitmap = (Bitmap) BitmapCache.getInstance().getBitmaps().get(BitmapCache.KEY_WATERMARK);
                }
                // The scaled copy is made only once, until setScale or releaseRender clears it.
                if (cachedBitmap == null && placeholderBitmap != null && !placeholderBitmap.isRecycled()) {
                    cachedBitmap = DrawUtils.scaleBitmap(placeholderBitmap, scaleFactor);
                }
                // 初始化当前的状态
                if (renderState == null) {
                    renderState = new FadeEffect();
                }
                // 画水印
                if (cachedBitmap != null) {
                    DrawUtils.drawWatermark(canvas, borderRect, cachedBitmap, borderPaint, renderState.nextAlpha());
                }
                // Schedules the next watermark frame; the flag reset is posted at nine tenths of
                // that delay so it runs before the redraw.
                postInvalidateDelayed(DrawUtils.frameDelayMs);
                postDelayed(new FlagResetTask(this),
                        DrawUtils.frameDelayMs - DrawUtils.frameDelayMs / 10);
            }
        } else {
            // When video is not ready, the fade state and scaled copy are discarded.
            releaseRender();
        }

        // Drawn last, using the inner view's camera-off bitmap and state.
        DrawUtils.drawHighlight(
                canvas,
                borderPaint,
                borderRect,
                videoCell.cameraOffBitmap,
                videoCell.cameraOff,
                borderWidth
        );
    }

    public LayoutData getLayoutData() {
        return videoCell == null ? null : videoCell.getLayoutData();
    }

    public float getScale() {
        return currentScale;
    }

    @Override
    public boolean isVisible() {
        return videoCell == null ? false : videoCell.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        if (videoCell != null) {
            videoCell.setVisible(visible);
        }
    }

    @Override
    public String getSourceId() {
        return videoCell == null ? null : videoCell.getSourceId();
    }

    @Override
    public void setSourceId(String sourceId) {
        if (videoCell != null) {
            videoCell.setSourceId(sourceId);
        }
    }

    @Override
    public String getUuid() {
        return videoCell == null ? null : videoCell.getUuid();
    }

    @Override
    public void setUuid(String uuid) {
        if (videoCell != null) {
            videoCell.setUuid(uuid);
        }
    }

    public boolean isVideoReady() {
        return videoCell == null ? false : videoCell.isActive();
    }

    public void setRectBorderWidth(int lineWidth) {
        if (videoCell != null) {
            videoCell.setRectBorderWidth(lineWidth);
        }
    }

    public String getDisplayName() {
        return videoCell == null ? null : videoCell.getDisplayName();
    }

    @Override
    public void setDisplayName(String displayName) {
        if (videoCell != null) {
            videoCell.setDisplayName(displayName);
            if (nameView != null) {
                // While the loading cover is shown it carries the name, so the label is left
                // blank; setLoadingPic puts the name back when the cover hides.
                if (loadingPicShown) {
                    nameView.setText("");
                } else {
                    nameView.setText(displayName);
                }

            }
            if (loadingView != null) {
                loadingView.setText(displayName);
            }
        }
    }

    public boolean getSourceAvailable() {
        return false;
    }

    @Override
    public void setSourceAvailable(boolean available) {
    }

    @Override
    public boolean getAudioMode() {
        if (videoCell != null) {
            return videoCell.getAudioMode();
        }
        return false;
    }

    @Override
    public void setAudioMode(boolean state) {
        Log.d(tag, "setAudioMode:" + state);
        if (videoCell != null) {
            videoCell.setAudioMode(state);
        }
    }

    public void setLayoutData(LayoutData layoutData) {
        if (videoCell != null) {
            videoCell.setLayoutData(layoutData);
        }
    }

    @Override
    public void setActive(boolean active) {
        if (videoCell != null) {
            videoCell.setActive(active);
        }
    }

    @Override
    public void refresh() {
        if (videoCell != null) {
            videoCell.refresh();
        }
    }

    @Override
    public void setVideoCallback(SurfaceCallback callback) {
        if (videoCell != null) {
            videoCell.setVideoCallback(callback);
        }
    }

    @Override
    public View getVideoView() {
        return this;
    }

    public void setCellEventListener(VideoCell.CellEventListener listener) {
        if (videoCell != null) {
            videoCell.setCellEventListener(listener);
        }
    }

    @Override
    public void setLoadingPic(boolean showPic) {
        Log.i(tag, "setLoadingPic showPic = " + showPic);
        loadingPicShown = showPic;
        // The name label is cleared or restored only when the loading cover exists.
        if (showPic) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
                nameView.setText("");
            }
        } else {
            if (loadingView != null) {
                loadingView.setVisibility(View.INVISIBLE);
                nameView.setText(getDisplayName());
            }

        }

        invalidate();
    }

    public void setLoadingPicRes(int state){
        // 2 and 1 pick the same drawables that initLoadingView uses for landscape and portrait,
        // matching Android's orientation constants; other values leave the background unchanged.
        if (state==2){
            loadingView.setBackgroundResource(R.drawable.bg_loading);
        }else if (state==1){
            loadingView.setBackgroundResource(R.drawable.bg_loading_p);
        }
    }

    @Override
    public void setCellMuteState(boolean state) {
        Log.i(tag, "setCellMuteState audioMuted = " + state);
        audioMuted = state;
        // The current nameTextScale is passed so the new icon keeps the label's size.
        updateMuteIcon(nameTextScale);
    }

    @Override
    public void setCellPinState(boolean state) {
        pinned = state;
        updateMuteIcon(nameTextScale);
    }

    @Override
    public void setCameraState(boolean open, int type) {
        videoCell.setCameraState(open, type);
    }

    @Override
    public void detachFrom(ViewGroup viewParent) {
        // Rendering resources are released and the inner view detached before this view hides
        // itself and leaves its parent.
        releaseRender();
        videoCell.detachFrom(this);
        setVisibility(View.GONE);
        ((ViewGroup) viewParent).removeView(this);
    }

    @Override
    public void showMessage(boolean show, String content) {
        Log.i(tag, "showContentWaterView show = " + show + ", name = " + content);
        if (show) {
            // Showing with null content leaves the watermark as it was.
            if (content == null) {
                return;
            }
            waterView.setVisibility(View.VISIBLE);
            StringBuilder waterContent = new StringBuilder(content);
            // Content of 1 to 20 characters gets 20 / length extra space-separated copies, for
            // example "abc" gives 6 extra copies, 7 in all. Longer content appears once, and empty
            // content shows an empty but visible view.
            if (waterContent.length() < 21 && waterContent.length() != 0) {//以此条内容长20个字 显示水印
                int count = 20 / content.length();
                for (int i = 0; i < count; i++) {
                    waterContent.append(" ");
                    waterContent.append(content);
                }
            }
            waterView.setText(waterContent.toString());
        } else {
            waterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        // Only the name label is hidden; updateTextScale makes it visible again.
        setNameVisible(false);
    }

    public void setNameVisible(boolean visible) {
        if (nameView != null) {
            nameView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void updateMuteIcon(float textSizeChangeRate) {
        Drawable d = null;
        // The icon is chosen from pinned and muted together, giving one of four icons.
        if (pinned) {
            if (audioMuted) {
                d = pinMuteIcon;
            } else {
                d = pinUnmuteIcon;
            }
        } else {
            if (audioMuted) {
                d = muteIcon;
            } else {
                d = unmuteIcon;
            }
        }
        if (d != null) {
            // setCompoundDrawables uses the bounds set here, so the icon scales with the text: a
            // 24 px icon at 0.5 becomes 12 px.
            d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * textSizeChangeRate), (int) (d.getIntrinsicHeight() * textSizeChangeRate));
            nameView.setCompoundDrawables(null, null, d, null);
        } else {
            nameView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void updateTextScale(int selectedLayoutIndex, int layoutIndex, int videoCellViewCount) {
        // A cell whose index is below the selected one gets doubled text, one above it gets half,
        // and an equal index keeps 1. For example, 14 sp becomes 28 or 7, and padding 10/7 becomes
        // 20/14 or 5/3 after the int cast.
        if (selectedLayoutIndex > layoutIndex) {
            nameTextScale = 2;
        } else if (selectedLayoutIndex < layoutIndex) {
            nameTextScale = 0.5f;
        } else {
            nameTextScale = 1;
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        if (nameView != null) {
            nameView.setTextSize(14 * nameTextScale);
            nameView.setLayoutParams(layoutParams);
            nameView.setPadding((int)(padLeft*nameTextScale), 0, 0, (int) (padBottom*nameTextScale));
            updateMuteIcon(nameTextScale);
            setNameVisible(true);
        }
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (loadingView != null) {
            loadingView.setTextSize(28 * nameTextScale);
            loadingView.setLayoutParams(layoutParams1);
        }
    }

    public void setScale(float scaleFactor) {
        Log.d(tag, "setScale scale =" + scaleFactor);
        this.scaleFactor = scaleFactor;
        this.scaleOffset = 0;
        // Recycling the copy makes the next ready draw rebuild it at the new factor.
        recycleBitmap();
    }

    public void resetTransform() {
        // Clears both the View scale properties and the zoom matrix, then pushes identity to the
        // inner view, ending any pinch in progress.
        videoCell.setScaleX(1);
        videoCell.setScaleY(1);
        isScaling = false;
        if (scaleMatrix != null) {
            scaleMatrix.reset();
            onScaleMatrixUpdate(scaleMatrix);
        }
        identityMatrix.reset();
        videoCell.setTransform(identityMatrix);
        lastCenterX = 0;
        lastCenterY = 0;
    }

    private void startAnimToMatrix(final Matrix start, Matrix end) {
        Log.d(tag, "startTransToAnimEnd \nstart=" + start + "\nend=" + end);
        // The old matrix object is handed to the animator as its start value before the field is
        // replaced.
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }

        if (scaleAnimator == null) {
            scaleAnimator = new MatrixUpdater(this, start, end);
            scaleAnimator.start();
        }
        // The field jumps to the target at once, so later gesture steps build on the end state
        // while the animation is still playing.
        this.scaleMatrix = end;
    }

    /**
     * 矩阵动画每次更新时调用，把矩阵应用到视频画面
     */
    void updateMatrixToTexture(Matrix matrix) {
        if (videoCell != null) {
            videoCell.setTransform(matrix);
        }
        Log.d(tag, "updateMatrixToTexture onScaleMatrixUpdate");
        // Keeps currentScale in step with the animated matrix, so drag and double tap decide on
        // the value shown on screen.
        onScaleMatrixUpdate(matrix);
    }

    public boolean onDoubleTap(MotionEvent e) {
        Log.d(tag, "onDoubleTap mScale= " + currentScale + ",  svcGLCell.getScaleX() =" + videoCell.getScaleX());

        // Toggle: exactly 1x zooms to maxScale at the tap point, and any other scale goes back to
        // minScale.
        float scale = currentScale == 1.0f ? maxScale : minScale;
        if (scaleMatrix == null) {
            scaleMatrix = new Matrix(videoCell.getMatrix());
        }

        processOnDoubleTap(e, scale);

        // Going back to 1x also resets the matrix and pushes identity, because scaling by 1/3
        // around the tap point would leave any pan offset in place.
        if (scale == 1.0f) {
            isScaling = false;
            if (scaleMatrix != null) {
                scaleMatrix.reset();
                Log.d(tag, "onDoubleTap onScaleMatrixUpdate");
                onScaleMatrixUpdate(scaleMatrix);
            }
            identityMatrix.reset();
            videoCell.setTransform(identityMatrix);
            lastCenterX = 0;
            lastCenterY = 0;
        }

        return true;
    }

    public boolean onDown(MotionEvent e) {
        Log.d(tag, "onDown");
        // Starts single-pointer mode and anchors the drag at the touch point.
        touchMode = TOUCH_SINGLE;
        lastTouchX = e.getX();
        lastTouchY = e.getY();
        return true;
    }

    public boolean onScale(ScaleGestureDetector detector) {
        Log.d(tag, "onScale");
        // The mode switches to pinch even when the event is ignored, so dragging stays off until
        // the next onDown.
        touchMode = TOUCH_SCALE;
        if (!isScaling || !scaleEnabled) {
            return false;
        }
        currentSpan = detector.getCurrentSpan();
        centerX = detector.getFocusX();
        centerY = detector.getFocusY();
        Log.d(tag, "onScale centerX = " + centerX + ", centerY = " + centerY + ", mCurrentSpan = " + currentSpan);
        // The last focus and span advance only when a step was applied. Returning false leaves the
        // detector accumulating, which does not matter here, because the span and focus come from
        // the detector's current values.
        if (processOnScale(detector)) {
            lastCenterX = centerX;
            lastCenterY = centerY;
            lastSpan = currentSpan;
        }
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d(tag, "onScroll mode = " + touchMode + ", mScale =" + currentScale);
        // Drags only while zoomed in, using the code's own last touch point instead of
        // distanceX/Y. Each step then animates any exposed edge back into the cell.
        if (touchMode == TOUCH_SINGLE && currentScale > 1) {
            float deltaX = e2.getX() - lastTouchX;
            float deltaY = e2.getY() - lastTouchY;

            if (scaleMatrix == null) {
                scaleMatrix = new Matrix(videoCell.getMatrix());
                Log.d(tag, "onScroll onScaleMatrixUpdate");
                onScaleMatrixUpdate(scaleMatrix);
            }
            scaleMatrix.postTranslate(deltaX, deltaY);
            lastTouchX = e2.getX();
            lastTouchY = e2.getY();
            videoCell.setTransform(scaleMatrix);
            doScaleEndAnim();
            return true;
        } else {
            return false;
        }

    }

    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.d(tag, "onScaleBegin");
        touchMode = TOUCH_SCALE;
        // The start focus and span are also stored as the last values, so the first onScale ratio
        // is measured from the gesture start.
        isScaling = true;
        if (scaleMatrix == null) {
            scaleMatrix = new Matrix(videoCell.getMatrix());
            Log.d(tag, "onScaleBegin onScaleMatrixUpdate");
            onScaleMatrixUpdate(scaleMatrix);
        }
        startCenterX = detector.getFocusX();
        startCenterY = detector.getFocusY();
        startSpan = detector.getCurrentSpan();
        Log.d(tag, "onScaleBegin mStartCenterX = " + startCenterX + ", mStartCenterY = " + startCenterY
                + ", mStartSpan = " + startSpan);
        lastCenterX = startCenterX;
        lastCenterY = startCenterY;
        lastSpan = startSpan;
        Log.d(tag, "onScaleBegin mLastCenterX = " + lastCenterX + ", mLastCenterY = " + lastCenterY + ", mLastSpan = "
                + lastSpan);
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.d(tag, "onScaleEnd mIsScaleTouch =" + isScaling);
        // Snaps back only for a pinch that began; a second end call does nothing.
        if (isScaling) {
            isScaling = false;
            doScaleEndAnim();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false after the base handling so the event is not claimed here; gestures arrive
        // through the public gesture methods instead.
        super.onTouchEvent(event);
        return false;
    }
}
