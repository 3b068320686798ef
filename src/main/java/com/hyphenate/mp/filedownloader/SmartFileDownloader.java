/*
 * Downloads a URL in parallel byte ranges. The constructor sends a HEAD request to learn the size
 * and works out the save file's name. download() then sizes the file, splits it into equal blocks
 * and starts one thread per block; each thread makes its own Range request and writes at its own
 * offset. The threads share downloadSize, which is updated under the object's lock together with
 * the listener call, and a failures list; download waits for every thread and then rethrows the
 * first failure collected.
 */
package com.hyphenate.mp.filedownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one URL into saveDir with several threads, each fetching its own byte range of the
 * file into its place in the saved file.
 */
public class SmartFileDownloader {

    private final String downloadUrl;
    private final int threadNum;
    private final int fileSize;
    private final File saveFile;
    /**
     * Bytes written so far by all range threads together; it is changed only inside synchronized
     * (this).
     */
    private int downloadSize;

    /** Asks the server for the file's size; the file is saved under the last part of the URL's path. */
    public SmartFileDownloader(String downloadUrl, File saveDir, int threadNum) throws IOException {
        this.downloadUrl = downloadUrl;
        this.threadNum = threadNum;
        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
        conn.setRequestMethod("HEAD");
        // Any status outside 200–299 fails the constructor, so no downloader exists without a
        // known size.
        if (conn.getResponseCode() / 100 != 2) {
            throw new IOException("server response: " + conn.getResponseCode());
        }
        fileSize = conn.getContentLength();
        conn.disconnect();
        // getContentLength gives -1 when the server sends no length, and such a file cannot be
        // split into ranges, so it is refused.
        if (fileSize <= 0) {
            throw new IOException("unknown file size");
        }
        String path = new URL(downloadUrl).getPath();
        // The name is the URL-decoded last path segment, cut again by File.getName to its last
        // component: a segment "a%2Fb" decodes to "a/b" and becomes "b".
        String name = new File(URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8")).getName();
        if (name.equals("..")) {
            throw new IOException("invalid file name");
        }
        saveFile = new File(saveDir, name);
    }

    public int getFileSize() {
        return fileSize;
    }

    /** Downloads the whole file; returns the number of bytes downloaded. */
    public int download(SmartDownloadProgressListener listener) throws Exception {
        // Giving the file its full length first lets each thread seek to its own offset and write
        // there, in any order.
        try (RandomAccessFile file = new RandomAccessFile(saveFile, "rw")) {
            file.setLength(fileSize);
        }
        // Ceiling division: 10 bytes over 3 threads gives blocks of 4, so the ranges are 0–3, 4–7
        // and 8–9.
        int block = (fileSize + threadNum - 1) / threadNum;
        List<Thread> threads = new ArrayList<>();
        List<Exception> failures = new ArrayList<>();
        for (int i = 0; i < threadNum; i++) {
            int start = i * block;
            int end = Math.min(fileSize, start + block) - 1;
            // With more threads than bytes, later blocks start past the end: 5 bytes over 4
            // threads gives block 2 and ranges 0–1, 2–3 and 4–4, then start 6 > end 4 stops the
            // loop with no fourth thread.
            if (start > end) {
                break;
            }
            Thread thread = new Thread(() -> {
                try {
                    downloadRange(start, end, listener);
                } catch (Exception e) {
                    // Threads add to the shared list under its own lock; it is read only after
                    // every join.
                    synchronized (failures) {
                        failures.add(e);
                    }
                }
            });
            threads.add(thread);
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        if (!failures.isEmpty()) {
            // Only the first failure is thrown, and the bytes already written stay in the file.
            throw failures.get(0);
        }
        return downloadSize;
    }

    private void downloadRange(int start, int end, SmartDownloadProgressListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
        // The Range end is inclusive, matching end as the last index of the block.
        conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
        int code = conn.getResponseCode();
        // Only 206 is accepted; a 200 reply would carry the whole file, which would be written at
        // this block's offset.
        if (code != HttpURLConnection.HTTP_PARTIAL) {
            conn.disconnect();
            throw new IOException("range not served: " + code);
        }
        try (InputStream in = conn.getInputStream(); RandomAccessFile file = new RandomAccessFile(saveFile, "rw")) {
            file.seek(start);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                file.write(buffer, 0, len);
                // The add and the listener call share one lock, so the listener runs on the worker
                // threads one at a time and sees totals in increasing order.
                synchronized (this) {
                    downloadSize += len;
                    listener.onDownloadSize(downloadSize);
                }
            }
        } finally {
            conn.disconnect();
        }
    }
}
