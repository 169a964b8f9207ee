/*
 * Downloads a URL to a file through FileDownloader and relays three of its events (progress,
 * completion and error) to a caller-supplied IDownloadListener. One lazily created instance is
 * shared through getInstance. Each download call creates and starts its own task with its own
 * listener.
 */
package com.valmetor.im.util;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * 文件下载（FileDownloader），回调在主线程。
 */
public class DownloadUtils {

    public interface IDownloadListener {
        void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void completed(BaseDownloadTask task);

        void error(Throwable e);
    }

    private static DownloadUtils sInstance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized DownloadUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadUtils();
        }
        return sInstance;
    }

    /**
     * 下载 url 到 path（完整文件路径），已有同名文件时覆盖
     */
    public void download(String url, String path, final IDownloadListener listener) {
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    // Pending, paused and warn events are dropped, so the caller only sees
                    // progress, completion and error.
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // listener may be null; the download still runs, just without feedback.
                        if (listener != null) {
                            listener.progress(task, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (listener != null) {
                            listener.completed(task);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (listener != null) {
                            // Only the Throwable is passed on; the task is not.
                            listener.error(e);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                })
                .start();
    }
}
