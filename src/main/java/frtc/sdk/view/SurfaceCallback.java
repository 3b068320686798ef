/*
 * One listener for TextureView and SurfaceHolder events; detachFrom calls release.
 */
package frtc.sdk.view;

import android.view.SurfaceHolder;
import android.view.TextureView;

public interface SurfaceCallback extends TextureView.SurfaceTextureListener, SurfaceHolder.Callback {
   public void release();

}
