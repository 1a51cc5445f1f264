/*
 * Takes a download response body, writes it to filePath, then removes the URL's entry from
 * DownloadManager and reports the outcome on the main thread, installing the APK first on success.
 * The URL reaches notifyResult through DownloadManager's thread-local tag, so setting and reading
 * it must happen on the same thread.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.evmenia.vssq.SettingsApplication;

import okhttp3.ResponseBody;

import rx.Observer;

/**
 * 描述：下载订阅者实现类
 */

public class DownloadSubscriber implements Observer {
    private String filePath;
    private String url;
    private DownloadProgressListener listener;
    private boolean success = false;
    private FileDownloader downloader;

    @Override
    public void onNext(Object o) {
        // Any item that is not a ResponseBody fails this cast.
        writeBody((ResponseBody) o);
    }

    /**
     * 构造器
     *
     * @param filePath 下载保存的文件路径
     * @param listener 下载监听器
     */
    public DownloadSubscriber(String filePath, String url, DownloadProgressListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }


    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        success = false;
        DownloadManager.getInstance().setCurrentTag(url);
        notifyResult();
    }

    public void writeBody(ResponseBody body) {
        DownloadManager.getInstance().setCurrentTag(url);
        downloader = new FileDownloader();
        success = downloader.writeToFile(body, filePath, listener);
        notifyResult();
    }

    private void notifyResult() {
        String tag = DownloadManager.getInstance().getCurrentTag();
        // The tag was set on this thread just before, so it names this subscriber's URL; clearing
        // it keeps a later job on a pooled thread from reading a stale value.
        DownloadManager.getInstance().removeTask(tag);
        DownloadManager.getInstance().clearCurrentTag();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    AppUtils.installApk(SettingsApplication.getInstance(), filePath);
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        });
    }

    public void cancel() {
        // Before writeBody runs there is no downloader, so cancel does nothing.
        if (downloader != null) {
            downloader.setCancelled(true);
        }
    }
}
