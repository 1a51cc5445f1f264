/*
 * Gates background jobs (ad fetches, VIP and activation sync, statistics and info uploads, notice
 * polling) so each runs at most once per calendar day, once per clock hour, or after 15 minutes
 * have passed. Each public method wraps its network or storage work in a BooleanTask whose true
 * result means success. The guard calls the task and, only on true, stamps the current time under
 * the job key in the "oneDayJob" preference group, so a failure is retried on the next call. The
 * daily guard reads preferences directly. The hourly and 15-minute guards check the lastRunTimes
 * map, which the constructor loads once, and they write to both places.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.bean.VipContainer;
import com.evmenia.vssq.bean.VipInfoBean;
import com.ut.device.UTDevice;
import com.quabedor.webusiness.ui.NoticeDialogActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

/**
 * DailyTaskManager - runs app tasks at most once per day, once per hour
 * or once per 15 minutes.
 *
 * Last run times are kept in memory and in preferences (group "oneDayJob").
 */
public class DailyTaskManager {
    public static final String ACTIVE_KEY = "active";
    private static String TAG = DailyTaskManager.class.getSimpleName();
    public static String ONE_DAY_JOB_NAME = "oneDayJob";
    private static String OPEN_ADS_KEY = "open_ads";
    private static String BANNER_ADS_KEY = "banner_ads";
    private static String INTERACTIVE_ADS_KEY = "interactive_ads";
    private static String VIP_KEY = "vip";
    private static String SEND_VIP_KEY = "sendVip";
    private static String DEADS_KEY = "deads";
    private static String STATISTICS_KEY = "statistics";
    private static String QQ_GROUP_KEY = "qqgroup";
    private static String VIP_WARN_KEY = "vip_warn";
    public static String VIP_REMAIN_KEY = "vip_remain";
    private static String GET_NOTICE_KEY = "get_notice";
    public static final String MOBILE_INFO_KEY = "mobileinfo";
    // created after the keys above so the constructor reads their values
    private static DailyTaskManager INSTANCE = new DailyTaskManager();
    /**
     * Last successful run per key, filled from preferences at construction. Only runOncePerHour,
     * runEveryFifteenMinutes, resetRecord and reportStatistics use it; runOncePerDay never reads
     * or writes it.
     */
    private HashMap<String, Long> lastRunTimes;

    /**
     * Singleton accessor.
     */
    public static DailyTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the stored last-run time of each task from preferences.
     */
    private DailyTaskManager() {
        lastRunTimes = new HashMap<>(7);
        // Every key gets an entry even when nothing was stored, with 0 meaning never run. Because
        // of that, the map-based guards take their "already seen" branch for these keys, where 0
        // still counts as long overdue.
        lastRunTimes.put(OPEN_ADS_KEY, PrefsWriter.getLong(ONE_DAY_JOB_NAME, OPEN_ADS_KEY, 0L));
        lastRunTimes.put(BANNER_ADS_KEY, PrefsWriter.getLong(ONE_DAY_JOB_NAME, BANNER_ADS_KEY, 0L));
        lastRunTimes.put(INTERACTIVE_ADS_KEY, PrefsWriter.getLong(ONE_DAY_JOB_NAME, INTERACTIVE_ADS_KEY, 0L));
        lastRunTimes.put(DEADS_KEY, PrefsWriter.getLong(ONE_DAY_JOB_NAME, DEADS_KEY, 0L));
        lastRunTimes.put(STATISTICS_KEY, PrefsWriter.getLong(ONE_DAY_JOB_NAME, STATISTICS_KEY, 0L));
        lastRunTimes.put(QQ_GROUP_KEY, PrefsWriter.getLong(ONE_DAY_JOB_NAME, QQ_GROUP_KEY, 0L));
        lastRunTimes.put(VIP_WARN_KEY, PrefsWriter.getLong(ONE_DAY_JOB_NAME, VIP_WARN_KEY, 0L));
        lastRunTimes.put(VIP_KEY, PrefsWriter.getLong(ONE_DAY_JOB_NAME, VIP_KEY, 0L));
        lastRunTimes.put(SEND_VIP_KEY, PrefsWriter.getLong(ONE_DAY_JOB_NAME, SEND_VIP_KEY, 0L));
        lastRunTimes.put(VIP_REMAIN_KEY, PrefsWriter.getLong(ONE_DAY_JOB_NAME, VIP_REMAIN_KEY, 0L));
        lastRunTimes.put(GET_NOTICE_KEY, PrefsWriter.getLong(ONE_DAY_JOB_NAME, GET_NOTICE_KEY, 0L));
        lastRunTimes.put(ACTIVE_KEY, PrefsWriter.getLong(ONE_DAY_JOB_NAME, ACTIVE_KEY, 0L));
        lastRunTimes.put(MOBILE_INFO_KEY, PrefsWriter.getLong(ONE_DAY_JOB_NAME, MOBILE_INFO_KEY, 0L));
    }


    /**
     * Resets the cached and persisted run timestamp for the given task key,
     * allowing the next runOncePerDay call to actually execute.
     */
    public void resetRecord(String key) {
        // Removing the map entry sends the hourly and 15-minute guards to their first-run branch,
        // and the stored 0 sends runOncePerDay to its never-run branch; both paths run the task on
        // the next call.
        lastRunTimes.remove(key);
        PrefsWriter.put(ONE_DAY_JOB_NAME, key, 0L);
    }

    /**
     * Fetches the open (splash) ads at most once per day.
     */
    public boolean fetchOpenAdsDaily() {
        // Returns true only when the fetch ran in this call and succeeded; a skip because it
        // already succeeded today also returns false.
        return runOncePerDay(OPEN_ADS_KEY, new BooleanTask() {
            public Object execute() {
                return compute();
            }
            public Boolean compute() {
                AdsNetManager adsNetManager = new AdsNetManager();
                boolean fetched = adsNetManager.fetchOpenScreenAds();
                if (fetched) {

                    return true;
                }


                return false;
            }
        });
    }

    /**
     * Uploads the mobile info at most once per day.
     */
   public boolean uploadMobileInfoDaily() {
        // Same daily contract: false on failure or when already uploaded today, and a failure
        // leaves the stamp untouched so the next call retries.
        return runOncePerDay(MOBILE_INFO_KEY, new BooleanTask() {
            public Object execute() {
                return compute();
            }

            public Boolean compute() {
                NetProtocolService protocol = new NetProtocolService();
                boolean fetched = protocol.uploadMobileInfo();
                if (fetched) {

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Fetches the banner ads at most once per day.
     */
    public boolean fetchBannerAdsDaily() {
        return runOncePerDay(BANNER_ADS_KEY, new BooleanTask() {
            public Object execute() {
                return compute();
            }
            public Boolean compute() {
                AdsNetManager adsNetManager = new AdsNetManager();
                boolean fetched = adsNetManager.fetchBannerAds();
                if (fetched) {

                    return true;
                }


                return false;
            }
        });
    }

    /**
     * Fetches the interactive ads at most once per day.
     */
    public void fetchInteractiveAdsDaily() {

        // The result is discarded, so callers cannot tell a skip from a failure; only
        // fetchInteractiveAds returning true stamps the day.
        runOncePerDay(INTERACTIVE_ADS_KEY, new BooleanTask() {
            public Object execute() {
                return compute();
            }
            public Boolean compute() {
                AdsNetManager adsNetManager = new AdsNetManager();
                return adsNetManager.fetchInteractiveAds();
            }
        });
    }

    /**
     * Generic once-per-day guard.
     * Runs the task unless it already succeeded today; on success stores
     * the current time and returns true.
     */
    boolean runOncePerDay(String key, BooleanTask<Boolean> task) {
        // Stays false on a skip or a failed run; it becomes true only after a successful run has
        // been stamped.
        boolean b = false;

        // Only the stored preference is consulted, not lastRunTimes, so a reset or a checkVip
        // write of 0 under the key takes effect immediately.
        long lastRunTime = PrefsWriter.getLong(ONE_DAY_JOB_NAME, key, 0L);

        // A value of 0 or below counts as never run and goes to the else branch, which runs
        // unconditionally.
        if (lastRunTime > 0) {
            if (!DateUtils.isToday(lastRunTime)) { // not run today yet
                // DateUtils.isToday compares calendar days in the device time zone, so a success
                // at 23:50 still allows another run at 00:05. The task must not return null, since
                // its result is unboxed here.
                boolean result = task.execute();
                // persist the timestamp so we don't re-run today
                if (result) {
                    PrefsWriter.put(ONE_DAY_JOB_NAME, key, (Long) System.currentTimeMillis());
                    b= true;
                }
            }
        } else {
            // First run for this key; a failure writes nothing, so the next call lands here again.
            boolean result = task.execute();
            if (result) {
                PrefsWriter.put(ONE_DAY_JOB_NAME, key, (Long) System.currentTimeMillis());
                b = true;
            }
        }

        return b;
    }

    /**
     * Compares local calendar fields, not elapsed time: 10:59 and 11:00 are different hours though
     * one minute apart, while 11:00 and 11:59 are the same hour.
     */
    private boolean isSameHour(long time){
        Time lastTime = new Time();
        lastTime.set(time);

        int y1 = lastTime.year;
        int m1 = lastTime.month;
        int d1 = lastTime.monthDay;
        int h1 = lastTime.hour;

        Time nowTime = new Time();
        nowTime.set(System.currentTimeMillis());
        int y2 = nowTime.year;
        int m2 = nowTime.month;
        int d2 = nowTime.monthDay;
        int h2 = nowTime.hour;

        // All four fields must match, so the same hour on another day, month or year counts as
        // different.
        return  (y1 == y2) && (m1 == m2) && (d1 == d2) && (h1 == h2);
    }


    /**
     * Generic once-per-hour guard based on the in-memory run times.
     * After a successful run the timestamp is written to both memory and preferences.
     */
    boolean runOncePerHour(String key, ValueSupplier<Boolean> task) {

        // Once per clock hour, not once per 60 minutes; for example, a success at 10:59 allows
        // another run at 11:00.
        boolean b = false;
        // check in-memory cache first
        if (lastRunTimes.containsKey(key)) {
            // Constructor entries start at 0, which isSameHour maps to the epoch, so a key that
            // has never run is due at once.
            Long lastTime = lastRunTimes.get(key);
            // not the same hour yet
            if (!isSameHour(lastTime)) {
                boolean result = task.get();
                // update both memory cache and disk storage
                if (result) {
                    lastRunTimes.put(key, System.currentTimeMillis());
                    PrefsWriter.put(ONE_DAY_JOB_NAME, key, System.currentTimeMillis());
                    b = true;
                }
            }
        } else {
            // Reached for keys missing from the map, such as a key removed by resetRecord or one
            // the constructor did not preload.
            boolean result = task.get();
            if (result) {
                lastRunTimes.put(key, System.currentTimeMillis());
                PrefsWriter.put(ONE_DAY_JOB_NAME, key, System.currentTimeMillis());
                b =true;
            }
        }

        return b;
    }


    /**
     * Generic every-15-minutes guard that keeps the in-memory run times in sync with preferences.
     */
    boolean runEveryFifteenMinutes(String key, BooleanTask<Boolean> task) {
        boolean b = false;

        if (lastRunTimes.containsKey(key)) {
            Long millis = lastRunTimes.get(key);
            // Strictly more than 900000 ms must have passed. With a success stamped at 12:00:00, a
            // call at 12:15:00 is skipped and one at 12:15:01 runs.
            long now = new Date().getTime();
            // 15 minutes = 15 * 60 * 1000 ms
            if (now - millis > (15 * 60 * 1000)) {  // elapsed more than one interval
                boolean result = task.execute();
                // persist the new timestamp
                if (result) {
                    // Both the map and preferences get the new time, so the interval still holds
                    // after a restart, when the constructor reloads it.
                    lastRunTimes.put(key, System.currentTimeMillis());
                    PrefsWriter.put(ONE_DAY_JOB_NAME, key, System.currentTimeMillis());
                    b = true;
                }
            }
        } else { // first run
            boolean result = task.execute();
            // persist the timestamp
            if (result) {
                lastRunTimes.put(key, System.currentTimeMillis());
                PrefsWriter.put(ONE_DAY_JOB_NAME, key, System.currentTimeMillis());
                b = true;
            }
        }

        return b;
    }

    /**
     * Once-per-day VIP status sync.
     * The stored timestamp is reset first when the user manager asks for a refresh.
     * Only syncs if the user object exists and has a godin id.
     */
    public boolean checkVip(final StorageKey key) {
        // Writing 0 under VIP_KEY makes runOncePerDay treat the sync as never run, so a requested
        // refresh happens on this call even after a success earlier today.
        if (UserManager2.getInstance().shouldRefreshVip(key)) {
            PrefsWriter.put(ONE_DAY_JOB_NAME, VIP_KEY, (Long)0L);
        }
        // The (Boolean) cast only boxes the result; the method returns true only when the sync ran
        // and succeeded in this call.
        return (Boolean) runOncePerDay(VIP_KEY, new BooleanTask() {
            public Object execute() {
                return compute();
            }
            public Boolean compute() {
                UserInfo userInfo = UserManager2.getInstance().getUserInfo();
                // Without a user object that has a non-empty godin id, the task returns false.
                // Nothing is stamped, so every later call tries again.
                if (userInfo!=null && !StringUtils.isEmpty(userInfo.getGodin_id())){
                    NetProtocolService netProtocolService = new NetProtocolService();
                    return netProtocolService.syncVipStatus(key);
                }else {
                    return false;
                }
            }
        });
    }

    /**
     * Once-per-day activation check.
     * Only fires if the user object exists and has a godin id.
     */
    public boolean checkSendVip() {
        return (Boolean) runOncePerDay(SEND_VIP_KEY, new BooleanTask() {
            public Object execute() {
                return compute();
            }
            public Boolean compute() {
                boolean success;
                UserInfo userInfo = UserManager2.getInstance().getUserInfo();
                if (userInfo!= null &&!StringUtils.isEmpty(userInfo.getGodin_id())){
                    NetProtocolService netProtocolService = new NetProtocolService();
                    // The result of checkActivation alone decides whether the day is stamped.
                    success = netProtocolService.checkActivation();
                    return success;
                }else {
                    return false;
                }
            }
        });
    }

    /**
     * Once-per-day VIP warning check.
     */
    public void checkVipWarn() {
        runOncePerDay(VIP_WARN_KEY, new BooleanTask() {
            public Object execute() {
                return compute();
            }
            public Boolean compute() {
                // The day is stamped only when shouldWarnVip returns true; while it returns false,
                // the check is repeated on every call.
                boolean vipLongto = UserManager2.getInstance().shouldWarnVip();
                if (vipLongto){
                    return true;
                }else {
                    return false;
                }
            }
        });
    }

    /**
     * Once-per-day VIP remain-days writer.
     * Encodes the current VIP info into a VipContainer blob and writes it to
     * EXTERNAL_STORAGE/wcleader/remain when external storage is mounted.
     */
    public void writeVipRemain() {
        runOncePerDay(VIP_REMAIN_KEY, new BooleanTask() {
            public Object execute() {
                return compute();
            }
            public Boolean compute() {
                // VIP info is looked up by the current godin id. A null result, or remain_days
                // below 0, returns false and leaves the day unstamped.
                VipInfoBean body = UserManager2.getInstance().getVipInfo(UserManager2.getInstance().getGodinId());

                boolean success = false;
                // 0 remaining days still passes, since only values of -1 and lower are rejected.
                if(body != null && body.getRemain_days() > -1){
                    VipContainer vipContainer = new VipContainer();
                    vipContainer.setType(SettingsApplication.getInstance().getAppType());
                    vipContainer.setLastTime(body.getRemain_days());
                    vipContainer.setLastVipTime(body.getValid_time());
                    vipContainer.setAuthTime(System.currentTimeMillis());
                    vipContainer.setUid(String.valueOf(android.os.Process.myUid()));
                    if(UserManager2.isLoggedIn(SettingsApplication.getInstance())){
                        vipContainer.setIslogin(1);
                    }else {
                        vipContainer.setIslogin(0);
                    }
                    vipContainer.setGodinseId(UserManager2.getInstance().getGodinId());
                    FileOutputStream fos = null;

                    // When external storage is not mounted, the write is skipped but success is
                    // still set below, so the day counts as done.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File parent = new File(Environment.getExternalStorageDirectory(), "wcleader");
                        if (!parent.exists()) {
                            // The mkdir result is not checked; if it fails, the open below throws,
                            // and the exception is caught and logged.
                            parent.mkdir();
                        }
                        File child = new File(parent, "remain");
                        if (child.exists()) {
                            // Deleting first makes the file hold exactly one encoded container,
                            // even though the stream below opens in append mode.
                            child.delete();
                        }

                        {
                            try {
                                String s = parent.getCanonicalPath() + "/remain";
                                fos = new FileOutputStream(s, true);
                                fos.write(VipContainerCodec.encode(vipContainer));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Set for any non-null info with 0 or more remaining days, whether or not the
                    // file write succeeded, so a write error is not retried until the next day.
                    success = true;
                }

                return success;
            }
        });
    }

    /**
     * Once-per-day ad-icon refresh.
     */
    public boolean fetchAdsIconsDaily() {
        return runOncePerDay(DEADS_KEY, new BooleanTask() {
            public Object execute() {
                return compute();
            }
            public Boolean compute() {
                boolean fetched = new NetProtocolService().fetchAdsIcons();
                if (fetched) {

                    return true;
                }else {
                    return false;
                }
            }
        });
    }

    /**
     * Every-15-minutes statistics upload.
     */
    public boolean uploadStatisticsIfDue() {
        // Unlike the daily jobs, this runs again once 15 minutes have passed since the last
        // successful upload or the last reportStatistics call.
        return runEveryFifteenMinutes(STATISTICS_KEY, new BooleanTask() {
            public Object execute() {
                return compute();
            }
            public Boolean compute() {
                StatisticsUploader statisticsUploader = new StatisticsUploader();
                boolean uploaded = statisticsUploader.uploadStatistics();
                    if (uploaded) {

                        return true;
                    }else {
                        return false;
                    }

            }
        });
    }

    /**
     * Uploads statistics right away, then stamps the STATISTICS_KEY timestamp.
     */
    public void reportStatistics() {
        // The upload result is ignored and the timestamp is set anyway, so uploadStatisticsIfDue
        // waits a full 15 minutes from now.
        new StatisticsUploader().uploadStatistics();
        lastRunTimes.put(STATISTICS_KEY, (System.currentTimeMillis()));
        PrefsWriter.put(ONE_DAY_JOB_NAME, STATISTICS_KEY, System.currentTimeMillis());
    }

    /**
     * UTDID upload.
     * If the upload flag is not yet set, sends the UTDID and sets the flag on success.
     */
    public boolean uploadUtdid() {
        // The flag lives in its own preference file, not in "oneDayJob", so resetRecord and the
        // time guards never touch it.
        boolean utdidUploaded = PrefsWriter.getBoolean(PrefKeys.UtdidUpload.FILE_NAME, PrefKeys.UtdidUpload.FLAG_KEY, false);
        if (!utdidUploaded){
            byte[] bytes = {104, 116, 116, 112, 115, 58, 47, 47, 119, 101, 109, 105, 121, 97, 111, 46, 99, 111, 109, 47, 115, 116, 97, 116, 105, 115, 47, 97, 112, 105, 47, 118, 49, 46, 48, 47};
            // The byte array is turned into the report URL using the platform default charset.
            String url = new String(bytes);
            StatsReporter reporter = new StatsReporter();

            try {
                // Only the listener's onSuccess sets the flag. A failure or a thrown exception
                // leaves it unset, so the next call sends again.
                reporter.send(SettingsApplication.getInstance().getApplicationContext(),url,UTDevice.getUtdid(SettingsApplication.getInstance().getApplicationContext()),new ReportApi.ReportListener() {
                    @Override
                    public void onSuccess(ReportSuccess success) {
                        PrefsWriter.put(PrefKeys.UtdidUpload.FILE_NAME, PrefKeys.UtdidUpload.FLAG_KEY, true);
                    }

                    @Override
                    public void onFailure(ReportFailure failure) {

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Always returns true, whether the UTDID was sent, skipped or failed.
        return true;
    }

    /**
     * Once-per-day QQ-group fetch.
     */
    public boolean fetchQqGroupsDaily() {
        return runOncePerDay(QQ_GROUP_KEY, new BooleanTask() {
            public Object execute() {
                return compute();
            }
            public Boolean compute() {
                return new NetProtocolService().fetchGroups();
            }
        });
    }

    /**
     * Notice poller and dialog launcher.
     * On the main looper it loads the stored notice; if it was not requested today,
     * requests it again at most once per day. If the notice may be shown, was not
     * shown today, the user is logged in and the flag is off, the notice dialog
     * is started after 10 seconds.
     */
    public boolean showNoticeIfNeeded() {

            try {
                // The work is posted to the main handler, so this method returns false at once
                // without waiting. The catch covers only the post call itself, not exceptions
                // thrown later inside run.
                MainHandler.getInstance().post(new Runnable() {
                    public void run() {

                        TaskRunner<NoticeInfo> taskRunner = new TaskRunner<NoticeInfo>();
                        final TaskResult<NoticeInfo> result = taskRunner.execute(new TaskCallback<NoticeInfo>() {
                            @Override
                            public NoticeInfo call(final StorageKey key) {

                                // The notice stored for this key; its request_server_time records
                                // when it was last fetched from the server.
                                NoticeInfo info = NoticeManager.getInstance().getNotice(key);
                                long date = 0;
                                boolean today = false;

                                if (info != null){
                                    try {
                                        // An unparsable time leaves date at 0, which is never
                                        // today, so a refresh is requested.
                                        date = Long.parseLong(info.getRequest_server_time());
                                    } catch (NumberFormatException ignored) {
                                    }
                                    today = DateUtils.isToday(date);
                                }
                                if (info == null || !today){
                                    // Requests at most once per day under GET_NOTICE_KEY. compute
                                    // returns true right after requestNotice, so the day is
                                    // stamped whatever the request's outcome.
                                    DailyTaskManager.this.runOncePerDay(GET_NOTICE_KEY, new BooleanTask() {
                                        @Override
                                        public Object execute() {
                                            return compute();
                                        }

                                        public Boolean compute() {
                                            String uid = SettingsApplication.getInstance().getUid();
                                            String token = SettingsApplication.getInstance().getToken();
                                            NoticeManager.getInstance().requestNotice(key,uid,token,info);
                                            return true;
                                        }
                                    });
                                }

                                return info;
                            }
                        });
                        // Only status 1 is handled; any other status skips the dialog.
                        switch (result.getStatus()){
                            case 1:
                                NoticeInfo noticeInfo = result.getValue()!=null ? result.getValue() : null;
                                if (noticeInfo != null){
                                    long show_time = 0;
                                    try {
                                        // An unparsable show_time stays 0, which counts as not
                                        // shown today.
                                        show_time = Long.parseLong(noticeInfo.getShow_time());
                                    } catch (NumberFormatException ignored) {
                                    }
                                    final Context context = SettingsApplication.getInstance().getApplicationContext();
                                    boolean canShow = NoticeManager.getInstance().canShow(noticeInfo);
                                    boolean today = DateUtils.isToday(show_time);
                                    boolean isLogin = UserManager2.isLoggedIn(context);
                                    // The beginner-guidance flag defaults to true, and
                                    // LauncherPagerHelper sets it to false when the first launcher
                                    // guidance is clicked, so the notice waits until that guidance
                                    // is done.
                                    boolean show = (boolean) SpUtils.get(context, SpKeys.getBeginnerGuidanceKey(), true);
                                    // For example, canShow true, show_time yesterday, logged in
                                    // and guidance finished gives a dialog; if any one of these
                                    // fails, the dialog is suppressed.
                                    if (canShow && !today && isLogin && !show){
                                        // Started 10000 ms (10 seconds) later; the conditions are
                                        // not checked again at that time.
                                        MainHandler.getInstance().postDelayed(new Runnable() {
                                            public void run() {
                                                Intent intent = new Intent();
                                                intent.setClass(context, NoticeDialogActivity.class);
                                                // FLAG_ACTIVITY_NEW_TASK is required because the
                                                // activity is started from the application context
                                                // rather than from an activity.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                            }
                                        },10000L);
                                    }

                                }
                                break;
                        }
                    }

                });
            }catch (Exception e){
                e.printStackTrace();
            }

        return false;
    }

    /**
     * Checks whether the 'active' ping has NOT yet run today.
     */
    public boolean isNotActiveToday() {
        long lastTime = PrefsWriter.getLong(ONE_DAY_JOB_NAME, ACTIVE_KEY, 0L);
        // True when the stored 'active' time is 0 or below, or falls on another day. This only
        // reads the value and never stamps it.
        boolean b = lastTime <= 0 || !DateUtils.isToday(lastTime);
        return b;
    }

    /**
     * Task contract for runOncePerDay and runEveryFifteenMinutes; the anonymous tasks are raw
     * types whose execute forwards to a Boolean compute method.
     */
    interface BooleanTask<T> {
        public T execute();
    }

    /**
     * Task contract for runOncePerHour; a true result from get means success and triggers the
     * stamp.
     */
    interface ValueSupplier<T> {
        public T get();
    }
}
