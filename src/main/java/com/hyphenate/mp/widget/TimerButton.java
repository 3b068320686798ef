/*
 * A countdown text view. go() disables it, reports the starting seconds at once, and then posts a
 * one-second Runnable on the view's own queue that decrements and reports each second. When the
 * count reaches zero it re-enables the view and signals the end. The listener can veto a start,
 * and detaching from the window drops any pending tick.
 */
package com.hyphenate.mp.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button that counts down once go() is called: disabled while counting, it reports every
 * second left and the end to its listener.
 */
public class TimerButton extends AppCompatTextView {

    public interface OnEverySecondListener {
        /** Seconds left. */
        void onEverySecond(int seconds);

        /** Returns true to keep the countdown from starting. */
        boolean onTimingStart();

        void onTimingFinish();
    }

    private int duration = 60;
    private int secondsLeft;
    private OnEverySecondListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before the test. With duration 60, ticks report 59 down to 1,
            // and the tick that reaches 0 ends the count instead of reporting it; a duration of 1
            // or less ends on the first tick.
            if (--secondsLeft > 0) {
                if (listener != null) {
                    listener.onEverySecond(secondsLeft);
                }
                postDelayed(this, 1000);
            } else {
                setEnabled(true);
                if (listener != null) {
                    listener.onTimingFinish();
                }
            }
        }
    };

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimerDuration(int seconds) {
        duration = seconds;
    }

    public void setOnEverySecondListener(OnEverySecondListener listener) {
        this.listener = listener;
    }

    public void go() {
        // If the listener returns true, go() returns before anything changes, so a countdown that
        // is already running keeps going.
        if (listener != null && listener.onTimingStart()) {
            return;
        }
        // Dropping a pending tick makes a second go() restart the count instead of running two
        // tick chains that would each decrement secondsLeft.
        removeCallbacks(tick);
        setEnabled(false);
        secondsLeft = duration;
        if (listener != null) {
            listener.onEverySecond(secondsLeft);
        }
        // The first decrement happens one second after the initial report.
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the tick stops the chain, so no tick runs on a detached view.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
