/*
 * Static helpers for ads with no shared state. They open an ad link in a new task and check
 * whether this app is in the foreground. They also find an interactive ad's id by name in
 * UserManager's stored ads and turn byte counts into short text.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;
import java.util.Locale;

/**
 * Helpers of the banner and interactive ads.
 */
public class AdUtils {

    /**
     * Opens an ad's link in the browser.
     */
    public static void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start from a context that is not an activity, such as a service or
        // the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True while this app's process is in the foreground.
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list may be null. Only the process named exactly like the package is examined, and
        // with no match the answer is false.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * The id of the stored interactive ad named pkg, or -1 when there is none.
     */
    public static int getAdId(String pkg) {
        int adId = -1;
        Cursor cursor = UserManager.getInstance().queryInteractiveAds();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows are scanned in cursor order and the first name match wins; a null pkg never
                // matches, so the result stays -1.
                if (pkg != null && pkg.equals(cursor.getString(cursor.getColumnIndex("name")))) {
                    adId = cursor.getInt(cursor.getColumnIndex("ad_id"));
                    break;
                }
            }
            cursor.close();
        }
        return adId;
    }

    /**
     * A byte count for people, e.g. 1536 gives "1.50KB".
     */
    public static String formatSize(float size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit reaches GB. For example,
        // 3221225472 stops at 3.00GB, while 500 stays in B and prints without decimals as 500B.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, unit == 0 ? "%.0f%s" : "%.2f%s", size, units[unit]);
    }
}
