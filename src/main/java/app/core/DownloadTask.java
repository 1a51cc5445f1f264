/*
 * Fetches an APK through DownloadClient, writes it with a FileDownloader, then reports the outcome
 * to a FinishListener or, when notify is set and no stop happened, as an AppEvent on
 * EventBusManager. download() runs start() on a new thread, while start() blocks its caller until
 * the body is written. The cancelled flag is shared: a stop before start makes start return at
 * once, and a stop during the download reaches the current FileDownloader. downloading stays true
 * from the call until start finishes.
 */
package app.core;

import com.evmenia.vssq.bean.AppEvent;

import java.io.File;

import okhttp3.ResponseBody;

import rx.Subscriber;

/**
 * Downloads an APK into {@link AdPosition#DOWNLOAD_DIR}. The background form posts an
 * {@link AppEvent}: the success action with the file's path, or the failure action with the error;
 * a stopped download posts nothing.
 */
public class DownloadTask {
    /**
     * Action codes for the posted AppEvent; with the no-argument constructor they stay 0 and
     * notify stays false, so no event is ever posted.
     */
    private int successAction;
    private int failAction;
    private boolean notify;
    private String channel;
    /**
     * Volatile because the download thread writes these flags while other threads read or set
     * them.
     */
    private volatile boolean downloading = false;
    private volatile boolean cancelled = false;
    private FileDownloader downloader;

    public DownloadTask() {
    }

    public DownloadTask(int successAction, int failAction, boolean notify) {
        this.successAction = successAction;
        this.failAction = failAction;
        this.notify = notify;
    }

    /**
     * Names the downloaded file, so that each clone or user gets its own file.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Stops the download; a stop that comes before the download starts holds for it too.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        if (downloader != null) {
            downloader.setCancelled(cancelled);
        }
    }

    /**
     * Starts the download on a background thread and returns at once.
     */
    public void download(final String url) {
        // Set before the thread starts so isDownloading reports true at once, not only when the
        // thread gets to run.
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                start(url, null);
            }
        }).start();
    }

    /**
     * Blocking download; the result goes to listener when given, else to the AppEvent.
     */
    public void start(String url, FinishListener listener) {
        downloading = true;
        // One-element array lets the anonymous Subscriber record an error; still null afterwards
        // means success.
        final String[] error = {null};
        FileDownloader.ensureDirectory(AdPosition.DOWNLOAD_DIR);
        // The path is DOWNLOAD_DIR/[channel_]md5(url).apk, so the same URL with the same channel
        // always targets, and overwrites, the same file.
        final String path = AdPosition.DOWNLOAD_DIR + File.separator
                + (channel == null ? "" : channel + "_") + Md5Utils.md5Text(url) + ".apk";
        // A new FileDownloader per run; copying cancelled onto it carries over a stop requested
        // before start.
        downloader = new FileDownloader();
        downloader.setCancelled(cancelled);
        // An early stop returns with no listener call and no event, only resetting downloading.
        if (cancelled) {
            downloading = false;
            return;
        }
        // The call adapter is synchronous: this returns once the body has been written.
        DownloadClient.getInstance().download(url).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onNext(ResponseBody body) {
                // writeToFile returns false both on an I/O error and on a stop; the error text is
                // taken from the downloader's last IOException.
                if (!downloader.writeToFile(body, path, null)) {
                    error[0] = String.valueOf(downloader.getError());
                }
            }

            @Override
            public void onError(Throwable e) {
                error[0] = String.valueOf(e);
            }

            @Override
            public void onCompleted() {
            }
        });
        downloading = false;
        if (listener != null) {
            listener.onFinished(error[0] == null, error[0] == null ? path : error[0]);
        } else if (notify && !cancelled) {
            AppEvent event = new AppEvent();
            event.setAction(error[0] == null ? successAction : failAction);
            event.setObj(error[0] == null ? path : error[0]);
            EventBusManager.getInstance().post(event);
        }
    }

    public interface FinishListener {
        /**
         * @param result the file's path on success, else the error
         */
        void onFinished(boolean success, String result);
    }
}
