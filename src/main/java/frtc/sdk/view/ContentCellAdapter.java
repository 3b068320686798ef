package frtc.sdk.view;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import frtc.sdk.R;
import frtc.sdk.log.Log;
import frtc.sdk.util.LayoutAnimator;

/**
 * Wraps an inflated content cell view and moves it through a LayoutAnimator; every move method is
 * a no-op once detachFrom has released the animator.
 */
public abstract class ContentCellAdapter extends BaseCellAdapter {
	private int createdPosition;
	private int changedPosition;
	private int layoutPosition;
	private final String tag3 = "SvcContentCellAdapter";


	private Context context;
	protected LayoutAnimator animator = null;
	private View view2 = null;
	private ImageView stopButton;
	private String sourceId = "";
	private String uuid = "";
	private Animator.AnimatorListener animatorListener = new ContentAnimatorListener(this);

	public ContentCellAdapter(Context context) {
		Log.d(tag3, "SvcContentCellAdapter");
		this.context = context;
		// Inflated with a null root, so the view has no parent and no layout params until it is
		// added elsewhere.
		this.view2 = ((LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.call_local_content_cell, null);
		
		this.animator = new LayoutAnimator(view2);
		stopButton = (ImageView)view2.findViewById(R.id.stop_content_btn);

		stopButton.setOnClickListener(new StopContentClickListener(this));
		// This adapter is the touch listener, but onTouch returns false, so touches pass on to
		// other handlers.
		view2.setOnTouchListener(this);
	}

	private View getView() { return view2; }

	@Override
	public void detachFrom(ViewGroup contentParent) {
		Log.d(tag3, "destroy");
		contentParent.removeView(view2);
		// After this the animator is null: move methods do nothing, isReady and isAnimating return
		// false, and refresh only resets the view itself.
		if (animator != null) {
			animator.release();
			animator = null;
		}
	}

	@Override
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
		animator.setTag(getSourceId());
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
		
	}

	@Override
	public String getSourceId() {
		return sourceId;
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public View getVideoView() {
		return view2;
	}
	
	@Override
	public void invalidateVideo() {
		if (view2 != null)
			view2.invalidate();
	}

	@Override
	public boolean isVisible() {
		return getView().getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean isReady() {
		return animator != null && animator.isRunning();
	}
	@Override
	public void moveTo(int position, int top, int width, int height, boolean... async) {
		if (animator != null) {
			// 设置大小和位置的改变
			Log.d(tag3, "animateRelayout:" + getSourceId() + ","  +position + "." + top + "," + width + "," + height);

            // Unlike moveToPip and moveToContent, this interrupts a running animation instead of
            // skipping the move.
            if (animator.isRunning())
                animator.cancel();
            animator.reset();

            if (null != async && async.length > 0 && async[0])
				animator.duration(0);

			// Translation is zeroed first because the animator is seeded with the view's current
			// translation below.
			getView().setTranslationX(0);
			getView().setTranslationY(0);

			// The first pass jumps to the target with zero duration, then a reversed pass runs
			// over 100 ms.
			animator
					.left(position)
					.top(top)
					.width(width)
					.height(height)
					.fromX(getView().getTranslationX())
					.fromY(getView().getTranslationY())
					.resize()
					.fade()
					.duration(0)
					.play()
					.then()
					.translate()
					.duration(100)
					.play();

			invalidateVideo();

			createdPosition = position;
			layoutPosition = position;
		}
	}
	
	@Override
	public void moveToPip(int left, int top, int width, int height, boolean... async) {
		if (animator != null) {
			// A request that arrives while an animation is running is dropped, not queued, and
			// changedPosition keeps its old value.
			if (!animator.isRunning()) {
				
				animator.prepare();

				if (null != async && async.length > 0 && async[0])
					animator.duration(0);

				// 设置大小和位置的改变
				Log.d(tag3, "animateChangeView:" + getSourceId() + "," + left + "." + top + "," + width + "," + height);
	
				animator
						.left(left)
						.top(top)
						.width(width)
						.height(height)
						.fromX(getView().getTranslationX())
						.fromY(getView().getTranslationY())
						.shrink()
						.translate()
						.duration(100)
						.listener(animatorListener).play();
	
				invalidateVideo();
	
				changedPosition = left;
			}
		}
	}
	
	@Override
	public void moveToContent(int left, int top, int width, int height, boolean... async) {
		if (animator != null) {
			// Same rule as moveToPip: ignored while running, so createdPosition and layoutPosition
			// stay unchanged.
			if (!animator.isRunning()) {
				
				animator.prepare();

				if (null != async && async.length > 0 && async[0])
					animator.duration(0);

				Log.d(tag3, "animateCreateView: "  + getSourceId() + "," + left + "." + top + "," + width + "," + height);
				animator
						.left(left)
						.top(top)
						.width(width)
						.height(height)
						.fromX(getView().getTranslationX())
						.fromY(getView().getTranslationY())
						.resize()
						.fade()
						.duration(0)
						.play()
						.then()
						.translate()
						.duration(100)
						.play();

				invalidateVideo();

				createdPosition = left;
				layoutPosition = left;
			}
		}
	}

	@Override
	public void refresh() {
		// Zero-size params collapse the view until the next move gives it a size again.
		getView().setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		getView().setTranslationX(0);
		getView().setTranslationY(0);
		if (animator != null)
			animator.reset();
	}

	@Override
	public boolean isAnimating() {
		return (null != animator) && animator.isAnimating();
	}

	@Override
	public void setPIPView(int left, int top, int width, int height) {
		Log.d(tag3, "setPIPView:" + getSourceId() + "," + left + "." + top + "," + width + "," + height);
		
		if (animator != null) {
			if (animator.isRunning())
				animator.cancel();
			
			animator.prepare();
			
			// 10 ms makes this effectively immediate, compared with the 100 ms of moveToPip.
			animator
					.left(left)
					.top(top)
					.width(width)
					.height(height)
					.fromX(getView().getTranslationX())
					.fromY(getView().getTranslationY())
					.shrink()
					.translate()
					.duration(10)
					.listener(animatorListener).play();
			
			invalidateVideo();

			changedPosition = left;
		}
	}

	public abstract void setContentView(View view);

	@Override
	public void bindCell(VideoCell cell) {
	}

	@Override
	public void setVisible(boolean visible) {
	}

    @Override
    public void refreshIfVisible() {

    }

	@Override
	public void setAlpha(float alpha){
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}



}
