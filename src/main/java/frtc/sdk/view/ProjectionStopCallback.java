/*
 * When screen projection stops, tells the controller's listener that sharing stopped if the
 * controller was sharing, and that the projection stopped otherwise; nothing happens without a
 * listener.
 */
package frtc.sdk.view;

import android.media.projection.MediaProjection;

class ProjectionStopCallback extends MediaProjection.Callback {

    final LocalContentController owner;

    ProjectionStopCallback(LocalContentController owner2) {
        super();
        this.owner = owner2;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (owner.projectionListener != null) {
            if (owner.sharing) {
                owner.projectionListener.onSharingStopped();
            } else {
                owner.projectionListener.onProjectionStopped();
            }
        }
    }
}
