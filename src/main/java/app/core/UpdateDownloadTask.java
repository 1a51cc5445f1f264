/*
 * Starts an update download on the io scheduler through DownloadClient, with a DownloadSubscriber
 * writing to a temp file and reporting progress to the listener.
 */
package app.core;

import java.io.File;

import rx.schedulers.Schedulers;

/**
 * 描述：下载任务类
 */

public class UpdateDownloadTask {
    private DownloadSubscriber subscriber;

    /**
     * 开始下载
     *
     * @param url      下载地址
     * @param listener 下载监听器
     */
    public void download(final String url, DownloadProgressListener listener) {
        // Hashing the URL names the file, so the same URL always maps to the same temp file in the
        // download directory.
        String filePath = Md5Utils.md5Text(url) + ".temp";
        filePath = AdPosition.DOWNLOAD_DIR + File.separator + filePath;
        FileDownloader.ensureDirectory(AdPosition.DOWNLOAD_DIR);
        // Each download replaces the held subscriber, so cancel reaches only the most recent one.
        subscriber = new DownloadSubscriber(filePath, url, listener);
        DownloadClient.getInstance().download(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    public void cancel() {
        if (subscriber != null) {
            subscriber.cancel();
        }
    }
}
