package frtc.sdk.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import frtc.sdk.log.Log;
import frtc.sdk.util.LayoutAnimator;
import frtc.sdk.view.support.SvcSourceType;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The basic adapter for video cell view of SVC. This class is inherited from
 * {@link VideoCell}. It provides basic functions for cell view to manipulate
 * MXE data and render the Bitmap data of vide.
 */
public abstract class BaseCellAdapter extends VideoCell implements CellView,
    View.OnTouchListener
{
    private final String tag = "SvcBaseCellAdapter";
    protected LayoutAnimator videoAnimator = null;
    /**
     * These widths are read by CellAnimatorListener when a pip animation ends.
     */
    int targetX;
    int pipPosition;
    int lastPosition;
    protected AtomicInteger touchCount = new AtomicInteger(0);
    private SvcSourceType sourceType = SvcSourceType.UNKNOWN;
    /**
     * Field initializers run before the constructor body, so these exist when the views are built.
     */
    private Destroyable stateListener = new CellDestroyListener(this);
    private Animator.AnimatorListener animListener = new CellAnimatorListener(
                    this);

    /**
     * Initialize the objects.
     * 
     * @param context a context of application.
     * @param viewType the type of video cell.
     * @param memberIcon a map container for the icons regarding video
     *            participant.
     */
    public BaseCellAdapter(Context context, int viewType,
        Map<Integer, Bitmap> memberIcon)
    {
        // Type 2 builds a VideoCellProxy; 0 and every other value build an AvatarView.
        switch (viewType)
        {
            case 0:
                view = new AvatarView(context, memberIcon, stateListener);
                break;
                
            case 2:
                view = new VideoCellProxy(context, memberIcon, stateListener);
                break;
                
            default:
                view = new AvatarView(context, memberIcon, stateListener);
                break;
        }

        // The animator and the touch listener attach to the inner video view, not to the cell
        // view.
        videoAnimator = new LayoutAnimator(view.getVideoView());
        view.getVideoView().setOnTouchListener(this);
    }

    /**
     * Update the view of this cell and layout it.
     */
    public abstract void updateView();

    /**
     * Bind the video cell with source id. This is helpful for application
     * developer to debug the relationship between video cell and MXE
     * conference resource.
     * 
     * @param newCell the new video cell.
     */
    public abstract void bindCell(VideoCell newCell);

    /**
     * Get the source type of this cell.
     * 
     * @return the source type.
     */
    public SvcSourceType getSourceType()
    {
        return sourceType;
    }

    /**
     * Check whether the animator of this cell is running.
     * 
     * @return <code>true</code> if the animator is running else return
     *         <code>false</code>.
     */
    public boolean isReady()
    {
        // True only while the animator is running, and false once it has been released.
        return videoAnimator != null && videoAnimator.isRunning();
    }

    /**
     * The callback method for the touch event on video cell view.
     * 
     * @param view The view on which the touch occurs.
     * @param event The touch event.
     * @return <code>true</code> if the listener has consumed the event,
     *         <code>false</code> otherwise.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Each touch-down schedules its own reset one second later.
            getVideoView().postDelayed(new ResetTouchCountTask(this), 1000L);

            // a second touch within the delay counts as a double tap
            if (touchCount.incrementAndGet() == 2)
            {
                // Fires on exactly the second touch-down; a third touch before the reset does not
                // repeat it.
                bindCell(this);
            }
        }
        
        // Never consumes the event, so the view's own touch handling still runs.
        return false;
    }

    /**
     * Set source id for this cell view.
     * 
     * @param sourceId the source id.
     */
    @Override
    public void setSourceId(String sourceId)
    {
        super.setSourceId(sourceId);
        // The animator tag follows the source id. This needs the animator not yet released by
        // removeFromGroup.
        videoAnimator.setTag(getSourceId());
    }

    /**
     * Move local video to full screen
     * 
     * @param dw the width of the target surface
     * @param dh the height of the target surface
     * @param left the surface position to the left
     * @param top the surface position to the top
     * @param fast[0] whether is fast animation
     */
    @Override
    public void moveTo(int dw, int dh, int left, int top, boolean... fast)
    {
        if (videoAnimator != null)
        {
            // Unlike moveToPip and moveToContent, a running animation is cancelled, so this move
            // always happens.
            if (videoAnimator.isRunning())
            {
                videoAnimator.cancel();
            }

            videoAnimator.reset();
            if (fast != null && fast.length > 0 && fast[0])
            {
                videoAnimator.duration(0);
            }

            // Translation is zeroed first, so fromX and fromY below read 0 and the slide starts
            // from the laid-out position.
            view.getVideoView().setTranslationX(0);
            view.getVideoView().setTranslationY(0);

            // Two phases: resize and fade instantly, then translate over 100 ms.
            videoAnimator.width(dw)
                         .height(dh)
                         .left(left)
                         .top(top)
                         .fromX(getVideoView().getTranslationX())
                         .fromY(getVideoView().getTranslationY())
                         .resize()
                         .fade()
                         .duration(0)
                         .play()
                         .then()
                         .translate()
                         .duration(100)
                         .play();
            invalidateVideo();

            // Both record the full-size width that a later pip animation compares against.
            targetX = dw;
            lastPosition = targetX;
        }
    }

    /**
     * Set source type for this cell view.
     * 
     * @param type the source type.
     */
    public void setSourceType(SvcSourceType type)
    {
        this.sourceType = type;
    }

    /**
     * Remove the video cell from the parent view.
     * 
     * @param parent the parent view.
     */
    @Override
    public void removeFromGroup(ViewGroup parent)
    {
        super.removeFromGroup(parent);
        if (videoAnimator != null)
        {
            // After release, every move method does nothing and isReady and isAnimating return
            // false.
            videoAnimator.release();
            videoAnimator = null;
        }
        
        // Also drops any half-counted double tap.
        touchCount.set(0);
    }

    /**
     * Move local video to small windows
     * 
     * @param dw the width of the target surface
     * @param dh the height of the target surface
     * @param left the surface position to the left
     * @param top the surface position to the top
     * @param fast[0] whether is fast animation
     */
    @Override
    public void moveToPip(int dw, int dh, int left, int top,
        boolean... fast)
    {
        // A request that arrives while an animation runs is dropped, not queued.
        if (videoAnimator != null && !videoAnimator.isRunning())
        {
            videoAnimator.prepare();
            if (fast != null && fast.length > 0 && fast[0])
            {
                videoAnimator.duration(0);
            }

            // Starts from the current translation and reports the end to CellAnimatorListener.
            videoAnimator.width(dw)
                         .height(dh)
                         .left(left)
                         .top(top)
                         .fromX(getVideoView().getTranslationX())
                         .fromY(getVideoView().getTranslationY())
                         .shrink()
                         .translate()
                         .duration(100)
                         .listener(animListener)
                         .play();

            invalidateVideo();
            // Kept as the pip width that is passed to updateTextScale when the animation ends.
            pipPosition = dw;
        }
    }

    /**
     * Move local video to big windows in full screen mode
     * 
     * @param dw the width of the target surface
     * @param dh the height of the target surface
     * @param left the surface position to the left
     * @param top the surface position to the top
     * @param fast[0] whether is fast animation
     */
    @Override
    public void moveToContent(int dw, int dh, int left, int top,
        boolean... fast)
    {
        // Same as moveTo, but dropped while animating and without clearing translation first.
        if (videoAnimator != null && !videoAnimator.isRunning())
        {
            videoAnimator.prepare();
            if (fast != null && fast.length > 0 && fast[0])
            {
                videoAnimator.duration(0);
            }

            videoAnimator.width(dw)
                         .height(dh)
                         .left(left)
                         .top(top)
                         .fromX(getVideoView().getTranslationX())
                         .fromY(getVideoView().getTranslationY())
                         .resize()
                         .fade()
                         .duration(0)
                         .play()
                         .then()
                         .translate()
                         .duration(100)
                         .play();
            invalidateVideo();

            targetX = dw;
            lastPosition = targetX;
        }
    }

    /**
     * Instantiates a new base cell adapter.
     */
    public BaseCellAdapter()
    {
    }

    /**
     * refresh the video cell view.
     */
    @Override
    public void refresh()
    {
        // A 0x0 size with cleared translation leaves the view collapsed until the next move.
        view.getVideoView()
            .setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        view.getVideoView().setTranslationX(0);
        view.getVideoView().setTranslationY(0);
        if (videoAnimator != null)
        {
            videoAnimator.reset();
        }
    }

    /**
     * Set the picture in picture (PIP) view.
     * 
     * @param dw the width of the target surface in the PIP view.
     * @param dh the height of the target surface in the PIP view.
     * @param left the position to the left of the target surface in the PIP
     *            view.
     * @param top the position to the top of the target surface in the PIP
     *            view.
     */
    @Override
    public void setPIPView(int dw, int dh, int left, int top)
    {
        Log.d(tag, "setPIPView:" + getSourceId() + "," + dw + "." + dh + ","
                        + left + "," + top);
        // Like moveToPip, but with a 10 ms slide and no fast option.
        if (videoAnimator != null && !videoAnimator.isRunning())
        {
            videoAnimator.prepare();

            videoAnimator.width(dw)
                         .height(dh)
                         .left(left)
                         .top(top)
                         .fromX(getVideoView().getTranslationX())
                         .fromY(getVideoView().getTranslationY())
                         .shrink()
                         .translate()
                         .duration(10)
                         .listener(animListener)
                         .play();

            invalidateVideo();
            pipPosition = dw;
        }
    }

    /**
     * Check the status whether it is under the animation.
     * 
     * @return <code>true</code> if under animation otherwise return <code>false</code>.
     */
    @Override
    public boolean isAnimating()
    {
        return videoAnimator != null && videoAnimator.isAnimating();
    }

    /**
     * Set video cell view size.
     * 
     * @param scale the scale of video cell view.
     */
    @Override
    public void setAlpha(float scale)
    {
        // This sets the view's scale; other view types ignore it.
        if (view instanceof AvatarView)
        {
            ((AvatarView) view).setScale(scale);
        }
        else if (view instanceof VideoCellProxy)
        {
            ((VideoCellProxy) view).setScale(scale);
        }
    }
     

    /**
     * A cell without video shows the avatar view.
     */
    @Override
    public boolean isVideoOff()
    {
        return view instanceof AvatarView;
    }
}
