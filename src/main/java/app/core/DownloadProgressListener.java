/*
 * Callback contract through which a download writer reports failure, per-chunk progress and
 * success.
 */
package app.core;

/**
 * Callbacks for a failed download, each step of its progress, and its success.
 */
public interface DownloadProgressListener {
    void onFailure();

    /**
     * FileDownloader.writeToFile passes the body's content length as total and the bytes written
     * so far as written.
     */
    void onProgress(float total, float written);

    void onSuccess();
}
