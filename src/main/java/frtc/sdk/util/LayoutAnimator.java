package frtc.sdk.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import frtc.sdk.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves and resizes one view in steps. The setters collect a step (target size and position, start
 * translation, what to animate, duration, listener); play() runs it, and a step announced by then()
 * waits until the step before it has ended. Each play() clears the step settings.
 */
public class LayoutAnimator {

    private static final long DEFAULT_DURATION = 100;

    private View view;
    private String tag = "LayoutAnimator";
    private int width;
    private int height;
    private int left;
    private int top;
    private float fromX;
    private float fromY;
    private boolean resize;
    private boolean fade;
    private boolean shrink;
    private boolean translate;
    private boolean chained;
    private long duration = DEFAULT_DURATION;
    private Animator.AnimatorListener listener;
    private final List<ValueAnimator> running = new ArrayList<>();
    private ValueAnimator last;

    public LayoutAnimator(View view) {
        this.view = view;
    }

    public LayoutAnimator width(int width) {
        this.width = width;
        return this;
    }

    public LayoutAnimator height(int height) {
        this.height = height;
        return this;
    }

    public LayoutAnimator left(int left) {
        this.left = left;
        return this;
    }

    public LayoutAnimator top(int top) {
        this.top = top;
        return this;
    }

    public LayoutAnimator fromX(float fromX) {
        this.fromX = fromX;
        return this;
    }

    public LayoutAnimator fromY(float fromY) {
        this.fromY = fromY;
        return this;
    }

    /** Sets the size and position at the start of the step. */
    public LayoutAnimator resize() {
        this.resize = true;
        return this;
    }

    /** Fades the view in over the step. */
    public LayoutAnimator fade() {
        this.fade = true;
        return this;
    }

    /** Changes the size and position gradually over the step. */
    public LayoutAnimator shrink() {
        this.shrink = true;
        return this;
    }

    /** Slides the view from the start translation to its laid-out position. */
    public LayoutAnimator translate() {
        this.translate = true;
        return this;
    }

    public LayoutAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public LayoutAnimator listener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    /** The next step starts when the step played last has ended. */
    public LayoutAnimator then() {
        this.chained = true;
        return this;
    }

    public LayoutAnimator play() {
        if (view == null) {
            return this;
        }
        final View target = view;
        final boolean doResize = resize, doFade = fade, doShrink = shrink, doTranslate = translate;
        final int w = width, h = height, l = left, t = top;
        final float x0 = fromX, y0 = fromY;
        final ViewGroup.LayoutParams old = target.getLayoutParams();
        final int w0 = old != null ? old.width : w, h0 = old != null ? old.height : h;
        final int l0 = old instanceof RelativeLayout.LayoutParams ? ((RelativeLayout.LayoutParams) old).leftMargin : l;
        final int t0 = old instanceof RelativeLayout.LayoutParams ? ((RelativeLayout.LayoutParams) old).topMargin : t;

        final ValueAnimator step = ValueAnimator.ofFloat(0f, 1f);
        step.setDuration(duration);
        step.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                if (doResize || doShrink) {
                    float k = doResize ? 1f : f;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            (int) (w0 + (w - w0) * k), (int) (h0 + (h - h0) * k));
                    lp.leftMargin = (int) (l0 + (l - l0) * k);
                    lp.topMargin = (int) (t0 + (t - t0) * k);
                    target.setLayoutParams(lp);
                }
                if (doFade) {
                    target.setAlpha(f);
                }
                if (doTranslate) {
                    target.setTranslationX(x0 * (1f - f));
                    target.setTranslationY(y0 * (1f - f));
                }
            }
        });
        step.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(step);
            }
        });
        if (listener != null) {
            step.addListener(listener);
        }
        running.add(step);
        if (chained && last != null && running.contains(last)) {
            last.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (running.contains(step)) {
                        step.start();
                    }
                }
            });
        } else {
            step.start();
        }
        last = step;
        prepare();
        return this;
    }

    /** Clears the step settings for a new run. */
    public void prepare() {
        resize = fade = shrink = translate = chained = false;
        duration = DEFAULT_DURATION;
        listener = null;
    }

    /** Clears the step settings and forgets the steps played. */
    public void reset() {
        prepare();
        running.clear();
        last = null;
    }

    public void cancel() {
        List<ValueAnimator> all = new ArrayList<>(running);
        running.clear();
        for (ValueAnimator a : all) {
            a.cancel();
        }
    }

    public boolean isRunning() {
        for (ValueAnimator a : running) {
            if (a.isRunning()) {
                return true;
            }
        }
        return false;
    }

    /** True while a step runs or waits for the one before it. */
    public boolean isAnimating() {
        return !running.isEmpty();
    }

    public void release() {
        cancel();
        Log.d(tag, "release");
        view = null;
        last = null;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
