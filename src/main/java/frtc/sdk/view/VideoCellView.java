/*
 * A video cell that is its own preview texture view and adds cell state on top: display name,
 * active-speaker flag, camera-off image and layout data. After the GL content is drawn,
 * dispatchDraw paints the border, name and camera-off bitmap through DrawUtils, using colours and
 * sizes loaded from resources in the constructor. The VideoCellView2 setters either delegate to
 * the superclass's source id, uuid and visibility, only store a field, or do nothing. detachFrom
 * removes the cell from a parent and releases its surface callback.
 */
package frtc.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import frtc.sdk.R;
import frtc.sdk.internal.camera.PreviewDataStub;
import frtc.sdk.view.support.LayoutData;

public class VideoCellView extends LocalPreviewTextureView implements VideoCellView2 {

    protected volatile boolean active;
    protected String displayName;
    protected boolean cameraOff = false;
    /**
     * Decoded in setCameraState while the camera is off, and cleared when it comes back on.
     */
    protected Bitmap cameraOffBitmap = null;
    protected Paint borderPaint;
    protected Rect borderRect;
    //边框颜色：
    protected int activeSpeakerBorderColor;
    protected int participantBorderColor;
    //边框宽度
    protected int borderWidth;
    protected int nameTextSize;
    //名字底部边距
    protected int nameMarginBottom;
    protected float aspectRatio;
    private boolean audioMode = false;
    //布局所需数据
    private LayoutData layoutData;

    protected SurfaceCallback videoCallback;

    protected VideoCell.CellEventListener cellEventListener = null;

    public VideoCellView(Context context) {
        super(context);
        Resources res = context.getResources();
        activeSpeakerBorderColor = res.getColor(R.color.video_border_active_speaker);
        participantBorderColor = res.getColor(R.color.video_border_participant);
        borderWidth = res.getDimensionPixelSize(R.dimen.video_border_width);
        // The name text size is DrawUtils' default margin in dp, converted to pixels for this
        // context.
        nameTextSize = DrawUtils.dpToPx(DrawUtils.defaultMarginDp, context);
        nameMarginBottom = res.getDimensionPixelSize(R.dimen.video_display_name_margin_bottom);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke style makes the paint outline the cell rectangle instead of filling it.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderRect = new Rect();
    }

    protected void drawBorder(Canvas canvas) {
        // Passes all overlay state to DrawUtils in one call, including both border colours and the
        // active flag that it receives with them.
        DrawUtils.drawCell(canvas, borderRect, borderPaint, cameraOffBitmap, active, activeSpeakerBorderColor, participantBorderColor, borderWidth, displayName, nameMarginBottom, nameTextSize, aspectRatio, cameraOff);
    }

    @Override
    public View getVideoView() {
        // The cell's view is this instance, so detachFrom hides and removes this same view.
        return this;
    }

    @Override
    public void release() {

    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * 根据sourceId重新绑定渲染部分到cell
     */
    @Override
    public void setSourceId(String sourceId) {
        // Stores the id in the superclass; the default draw path uses it from the next frame on.
        setSourceID(sourceId);
    }

    @Override
    public void setUuid(String uuid) {
        setUUID(uuid);
    }

    @Override
    public void setCallback(PreviewDataStub callback) {
        super.setCallback(callback);
    }

    @Override
    public void setVideoCallback(SurfaceCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    @Override
    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
    }

    @Override
    public void setCameraState(boolean cameraOff, int orientation) {
        this.cameraOff = cameraOff;
        if (cameraOff) {
            // Orientation 2 selects call_camera_off_bg and 1 selects call_camera_off_bg_p; any
            // other value keeps the previous bitmap, which may be null.
            if (orientation == 2) {
                this.cameraOffBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.call_camera_off_bg);
            } else if (orientation == 1) {
                this.cameraOffBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.call_camera_off_bg_p);
            }
        } else {
            this.cameraOffBitmap = null;
        }
        // Invalidating leads to dispatchDraw, so the overlay shows the new camera state.
        invalidate();
    }

    public void setRectBorderWidth(int borderWidth) {
    }

    @Override
    public void setLoadingPic(boolean loadingPic) {

    }

    @Override
    public void setCellPinState(boolean isPin) {

    }

    @Override
    public void setCellMuteState(boolean mute) {

    }

    public void setCellEventListener(VideoCell.CellEventListener cellEventListener) {
        this.cellEventListener = cellEventListener;
    }

    @Override
    public void showMessage(boolean text, String desc) {

    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        // Redraws so the new name appears at once.
        invalidate();
    }

    @Override
    public void setSourceAvailable(boolean sourceAvailable) {

    }

    public boolean getSourceAvailable() {
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        // No invalidate here, so the border reflects the new state only at the next redraw.
        this.active = active;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // GL content is drawn first, so the border and name paint over the video.
        super.dispatchDraw(canvas);
        drawBorder(canvas);
    }

    @Override
    public boolean getAudioMode() {
        return audioMode;
    }

    @Override
    public void detachFrom(ViewGroup base) {
        // The view is hidden before removal; then the surface callback is released if one exists
        // and the event listener is dropped, so the detached cell holds no listener.
        getVideoView().setVisibility(GONE);
        base.removeView(getVideoView());
        if (videoCallback != null) {
            videoCallback.release();
        }
        setCellEventListener(null);
    }

    @Override
    public String getSourceId() {
        return super.getSourceID();
    }

    @Override
    public String getUuid() {
        return super.getUUID();
    }

    public String getDisplayName() {
        return displayName;
    }

    public LayoutData getLayoutData() {
        return layoutData;
    }

    public void setLayoutData(LayoutData layoutData) {
        this.layoutData = layoutData;
    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }
}
