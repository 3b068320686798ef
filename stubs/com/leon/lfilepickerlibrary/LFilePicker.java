/*
 * Stand-in for the LFilePicker library (not served by Maven Central): opens a plain file list for
 * a result whose "paths" extra holds the picked file.
 */
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {

    private Activity activity;
    private int requestCode;
    private final Intent options = new Intent();

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** One file per pick when false. */
    public LFilePicker withMutilyMode(boolean multiple) {
        options.putExtra("multiple", multiple);
        return this;
    }

    public LFilePicker withBackgroundColor(String color) {
        options.putExtra("backgroundColor", color);
        return this;
    }

    public LFilePicker withShowHidden(boolean showHidden) {
        options.putExtra("showHidden", showHidden);
        return this;
    }

    /** With withFileSize: list only files larger (true) or smaller (false) than the size. */
    public LFilePicker withIsGreater(boolean greater) {
        options.putExtra("isGreater", greater);
        return this;
    }

    public LFilePicker withFileSize(long size) {
        options.putExtra("fileSize", size);
        return this;
    }

    public void start() {
        activity.startActivityForResult(new Intent(options).setClass(activity, LFilePickerActivity.class), requestCode);
    }
}
