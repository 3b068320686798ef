/*
 * Preview-callback base whose getPreviewData throws NullPointerException unless overridden.
 */
package frtc.sdk.internal.camera;

import android.hardware.Camera;

public abstract  class PreviewDataStub implements Camera.PreviewCallback {
    public  byte[] getPreviewData(){
        throw null;
    }
}
