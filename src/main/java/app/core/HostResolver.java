/*
 * Offers one lazily created shared instance that looks up string arrays through
 * PersonalCenterProvider and runs DownloadTask jobs on threads of their own.
 */
package app.core;

public class HostResolver {
    public static HostResolver getInstance () {
        if (instance == null) {
            instance = new HostResolver();
        }
        return instance;
    }

    public void prefetch(String module, int moduleCode, String channel, int type) {
        // Runs the lookup only for its side effects and drops the returned array.
        resolve(module, moduleCode, channel, type);
    }

    public String[] resolve (String module, int moduleCode, String channel, int type) {
        PersonalCenterProvider provider = new PersonalCenterProvider();
        return provider.query(module, moduleCode, channel, type);
    }

    /**
     * Starts a new thread per call and returns at once, so DownloadTask.start and any listener
     * callbacks it makes run off the caller's thread.
     */
    public void resolveInBackground(final String url, final DownloadTask.FinishListener listener) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadTask task = new DownloadTask();
                task.start(url, listener);
            }
        });
        t.start();
    }

    static HostResolver instance;
}
