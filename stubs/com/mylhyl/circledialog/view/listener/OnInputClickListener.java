/*
 * Stand-in for the CircleDialog library (not served by Maven Central): the listener of an input
 * dialog's positive button.
 */
package com.mylhyl.circledialog.view.listener;

import android.view.View;

public interface OnInputClickListener {
    /** The text typed; returns true to close the dialog. */
    boolean onClick(String text, View v);
}
