package app.core;

public class HostResolver {
    /**
     * Lazy creation without synchronization.
     */
    public static HostResolver getInstance () {
        if (instance == null) {
            instance = new HostResolver();
        }
        return instance;
    }

    /**
     * Discards the result of resolve.
     */
    public void prefetch(String host, int port, String ip, int i) {
        resolve(host, port, ip, i);
    }

    public String[] resolve (String host, int port, String ip, int i) {
        // A new provider is created for every lookup.
        PersonalCenterProvider provider = new PersonalCenterProvider();
        return provider.query(host, port, ip, i);
    }

    public void resolveInBackground(final String url, final DownloadTask.FinishListener listener) {
        // Every call starts a new unpooled thread and returns at once.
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
