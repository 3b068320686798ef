/*
 * Turns horizontal swipes on the meeting view into pad key clicks with the directions swapped, so
 * a left swipe triggers the right key and a right swipe triggers the left key.
 */
package frtc.sdk.view;

import android.content.Context;

class LayoutActionHandler extends InMeetingView.OnSwipeTouchListener {

    final InMeetingView view;

    LayoutActionHandler(InMeetingView view5, Context context) {
        super(context);
        this.view = view5;
    }

    @Override
    public void onSwipeLeft() {
        this.view.handlePadKeyRightClick();
    }

    @Override
    public void onSwipeRight() {
        this.view.handlePadKeyLeftClick();
    }
}
