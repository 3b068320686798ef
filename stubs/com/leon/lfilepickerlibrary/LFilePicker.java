/*
 * Stand-in for the LFilePicker library (not served by Maven Central): collects the options and
 * starts the picker screen for a result that carries the chosen "paths".
 */
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {
    private Activity activity;
    private int requestCode;
    private boolean multiMode = true;
    private boolean showHidden = true;
    private boolean greater = true;
    private long fileSize;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withMutilyMode(boolean multiMode) {
        this.multiMode = multiMode;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** The stand-in screen keeps the platform colours. */
    public LFilePicker withBackgroundColor(String color) {
        return this;
    }

    public LFilePicker withShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
        return this;
    }

    /** True: list files larger than the size; false: smaller. */
    public LFilePicker withIsGreater(boolean greater) {
        this.greater = greater;
        return this;
    }

    public LFilePicker withFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public void start() {
        activity.startActivityForResult(new Intent(activity, LFilePickerActivity.class)
                .putExtra("multiMode", multiMode).putExtra("showHidden", showHidden)
                .putExtra("isGreater", greater).putExtra("fileSize", fileSize), requestCode);
    }
}
