package com.hyphenate.mp.utils;

import android.os.Environment;

import com.hyphenate.mp.MyApplication;

import java.io.File;

/** The app's folders for files it makes or downloads. */
public class MPPathUtil {

    private static final MPPathUtil instance = new MPPathUtil();

    public static MPPathUtil getInstance() {
        return instance;
    }

    /** Pictures the app makes, such as a cropped avatar. */
    public File getImagePath() {
        File dir = MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir;
    }

    /** Voice clips the app downloads. */
    public File getVoicePath() {
        File dir = MyApplication.getContext().getExternalFilesDir("voice");
        dir.mkdirs();
        return dir;
    }

    /** Files the app keeps, such as attachments picked for upload. */
    public File getFilePath() {
        File dir = MyApplication.getContext().getExternalFilesDir("file");
        dir.mkdirs();
        return dir;
    }
}
