package com.hyphenate.officeautomation.emrequest.okhttp.progress.listener;

/**
 * 用于OKhttp 上传下载进度 的监听器
 */
public interface ProgressListener {
    /**
     * 监听下载进度
     *
     * @param currentBytes
     * @param contentLength
     * @param done          是否完成下载
     */
    void onProgress(long currentBytes, long contentLength, boolean done);
}
