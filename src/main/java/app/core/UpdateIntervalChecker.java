/*
 * Decides whether the frame and webuss update checks are due, from the last check time stored per
 * key in the "timeInterval" preference group. A check is due if more than six hours have passed or
 * the last check fell on an earlier calendar day. These methods only read the stored time and
 * never write it.
 */
package app.core;

import android.text.format.DateUtils;

import java.util.Date;

/**
 * 判断是否应该进行框架更新和webuss更新检查：
 * 距上次检查超过6小时，或上次检查不是今天。
 */

public class UpdateIntervalChecker {

    private static UpdateIntervalChecker instance = new UpdateIntervalChecker();
    public static final String FRAME_UPDATE_KEY = "frame_update";
    public static final String WEBUSS_UPDATE_KEY = "webuss_update";
    public static String timeIntervalKey = "timeInterval";

    public static UpdateIntervalChecker getInstance() {
        return instance;
    }
    /**
     * 是否应该进行框架更新检查
     */
    public boolean shouldCheckFrameUpdate() {
        // For example, with the last check yesterday at 23:00 and now 01:00, only two hours have
        // passed, but isNotCheckedToday still makes the check due.
        boolean should = isIntervalElapsed(FRAME_UPDATE_KEY);

        if (!should){
            should = isNotCheckedToday(FRAME_UPDATE_KEY);
        }

        return should;
    }

    /**
     * 判断是否应该进行webuss更新检查
     */
    public boolean shouldCheckWebussUpdate() {
        boolean should = isIntervalElapsed(WEBUSS_UPDATE_KEY);

        if (!should){
            should = isNotCheckedToday(WEBUSS_UPDATE_KEY);
        }

        return should;
    }

    /**
     * 判断上次检查时间与当前时间，是否超过间隔
     */
    boolean isIntervalElapsed(String key) {
        boolean isElapsed = true;

        long lastTime = 0;
        try {
            // A read error is logged and leaves lastTime at 0, which counts as never checked.
            lastTime = PrefsWriter.getLong(timeIntervalKey, key, lastTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lastTime > 0){
            long now = new Date().getTime();
            // 6 * 60 * 60 * 1000 is 21600000 ms; exactly six hours counts as not yet elapsed.
            if (now - lastTime <= (6 * 60 * 60 * 1000)){
                isElapsed = false;
            }
        }

        return isElapsed;
    }

    /**
     * 上次检查是否不是今天
     */
    boolean isNotCheckedToday(String key){
        boolean notCheckedToday = true;

        long lastTime = 0;
        try {
            lastTime = PrefsWriter.getLong(timeIntervalKey, key, lastTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A time of 0 or below, or one on another day, reports not checked today.
        if (lastTime > 0){
            if (DateUtils.isToday(lastTime)){
                notCheckedToday = false;
            }
        }
        return notCheckedToday;
    }

}
