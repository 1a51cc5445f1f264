/*
 * Lazily created ApiClient singleton that turns a full URL into an Observable of the raw response
 * body through the FileDownloadApi service.
 */
package app.core;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * Downloads files by their full URL through {@link FileDownloadApi}.
 */
public class DownloadClient extends ApiClient {
    private static DownloadClient instance;

    /**
     * Synchronized so two threads asking at the same moment still share one instance.
     */
    public static synchronized DownloadClient getInstance() {
        if (instance == null) {
            instance = new DownloadClient();
        }
        return instance;
    }

    public Observable<ResponseBody> download(String url) {
        return createService(FileDownloadApi.class).download(url);
    }
}
