/*
 * Single-method callback that reports a selected position as an int index.
 */
package frtc.sdk.ui.call;

public interface OnIndexSelectedListener {
    void onIndexSelected(int index);
}
