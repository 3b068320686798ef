package com.hyphenate.mp.filedownloader;

/** Told the number of bytes downloaded so far, as the download goes on. */
public interface SmartDownloadProgressListener {

    void onDownloadSize(int size);
}
