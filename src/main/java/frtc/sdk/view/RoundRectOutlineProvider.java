/*
 * Gives a video cell a rounded outline over its full width and height, with a corner radius of one
 * thirtieth of its height.
 */
package frtc.sdk.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

class RoundRectOutlineProvider extends ViewOutlineProvider {

    final VideoCellProxy owner;

    RoundRectOutlineProvider(VideoCellProxy videoCellProxy) {
        this.owner = videoCellProxy;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Integer division sets the radius: a height of 720 gives 24, and heights below 30 give 0,
        // which means square corners.
        outline.setRoundRect(0, 0, owner.getWidth(), owner.getHeight(), (float) (owner.getHeight() / 30));
    }
}
