/*
 * start moves all the work to a cached-pool thread. That thread reads available memory and walks
 * the running processes. For every eligible process it asks the system to kill the background
 * processes of each package. It then reads memory again and reports the counts. The listener is
 * read when the work ends and is called on that worker thread, so UI listeners must switch threads
 * themselves.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Closes the background processes of other apps and reports, off the UI thread, how many were
 * closed and how many M of memory that freed.
 */
public class CleanHelper {
    private Context context;
    private CleanResultListener listener;

    public CleanHelper(Context context) {
        this.context = context;
    }

    public void setListener(CleanResultListener listener) {
        this.listener = listener;
    }

    public void start() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                long before = availMem(am);
                int closed = 0;
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        // Only processes less important than a running service are closed, and
                        // never this app's own.
                        if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                                || process.processName.startsWith(context.getPackageName())) {
                            continue;
                        }
                        // A process can host several packages; each is killed, but the process is
                        // counted once. killBackgroundProcesses needs the
                        // KILL_BACKGROUND_PROCESSES permission.
                        for (String pkg : process.pkgList) {
                            am.killBackgroundProcesses(pkg);
                        }
                        closed++;
                    }
                }
                // The byte difference is clamped at zero, since other apps may take memory
                // meanwhile, then divided by 1048576. For example, 262144000 bytes more gives 250,
                // and partial megabytes are dropped.
                long freed = Math.max(0, availMem(am) - before) / (1024 * 1024);
                if (listener != null) {
                    listener.onCleanFinished(new String[]{String.valueOf(closed), String.valueOf(freed)});
                }
            }
        });
    }

    private static long availMem(ActivityManager am) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
