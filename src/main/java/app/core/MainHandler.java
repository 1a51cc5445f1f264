/*
 * Singleton Handler bound to the main looper that turns each message's what code into a batch of
 * DailyTaskManager jobs run on the cached pool, so the main thread only posts and never waits for
 * the network.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The app's handler on the main looper. Its messages start the daily jobs, which block on the
 * network and so run on a pooled thread: 256 app start, 512 making tapped, 768 activation
 * accepted, 1024 main screen resumed while signed in, 1280 start while active.
 */
public class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        // The code is copied out before the hand-off because the Message is recycled once
        // handleMessage returns.
        final int what = msg.what;
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                runJobs(what);
            }
        });
    }

    private void runJobs(int what) {
        DailyTaskManager jobs = DailyTaskManager.getInstance();
        // Codes 768 and 1280 run the same batch; any code not listed runs nothing.
        switch (what) {
            case 256:
                jobs.uploadUtdid();
                jobs.uploadStatisticsIfDue();
                break;
            case 512:
                jobs.reportStatistics();
                break;
            case 768:
            case 1280:
                jobs.uploadMobileInfoDaily();
                jobs.fetchOpenAdsDaily();
                jobs.fetchBannerAdsDaily();
                jobs.fetchInteractiveAdsDaily();
                jobs.fetchAdsIconsDaily();
                jobs.fetchQqGroupsDaily();
                break;
            case 1024:
                // The VIP check goes through TaskRunner, which hands the callback its StorageKey;
                // checkSendVip and writeVipRemain are then called directly on this pooled thread.
                new TaskRunner<Boolean>().execute(new TaskCallback<Boolean>() {
                    @Override
                    public Boolean call(StorageKey key) {
                        return DailyTaskManager.getInstance().checkVip(key);
                    }
                });
                jobs.checkSendVip();
                jobs.writeVipRemain();
                break;
        }
    }
}
