/*
 * Tracks the update downloads in progress, keyed by URL, plus a per-thread tag naming the URL a
 * thread is working on. Map access is synchronized on the instance, while the tag needs no lock
 * because each thread sees only its own value.
 */
package app.core;

import java.util.HashMap;

public class DownloadManager {
    private HashMap<String, UpdateDownloadTask> tasks;
    private ThreadLocal<String> currentTag;

    static class InstanceHolder {
        /**
         * Built when InstanceHolder is first touched, which is the first getInstance() call.
         */
        private static DownloadManager INSTANCE = new DownloadManager();

        private InstanceHolder() {
        }
    }

    public DownloadManager() {
        this.tasks = new HashMap<>();
        this.currentTag = new ThreadLocal<>();
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void addTask(String url, UpdateDownloadTask task) {
        tasks.put(url, task);
    }

    public synchronized void removeTask(String url) {
        if (tasks.containsKey(url))
            tasks.remove(url);
    }

    public synchronized boolean hasTask(String url) {
        return tasks.containsKey(url);
    }

    public synchronized UpdateDownloadTask getTask(String url) {
        return tasks.get(url);
    }

    public void setCurrentTag(String tag) {
        currentTag.set(tag);
    }

    public String getCurrentTag() {
        return currentTag.get();
    }

    public void clearCurrentTag() {
        currentTag.remove();
    }

}
