/*
 * Unrelated static helpers with no shared state. They cover accessibility and install checks,
 * package lookup, and building or launching the system installer intent. They also give screen
 * width, convert dp to px and reformat server dates. getPackageInfo uses the application instance,
 * the others the caller's context.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.evmenia.vssq.SettingsApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AppUtils {

    /**
     * True when accessibility is switched on in the system settings.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        // Reads only the global switch, not whether any particular accessibility service is on; a
        // missing setting counts as 0, meaning off.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1;
    }

    public static boolean isInstalled(Context context, String packageName) {
        // Null or empty names are rejected before reaching the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Null when the package is not installed.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            return SettingsApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the system installer on the APK at path.
     */
    public static void installApk(Context context, String path) {
        // NEW_TASK is added here because the context may not be an activity.
        context.startActivity(installIntent(context, path).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The system installer's intent for the APK at path; without FLAG_ACTIVITY_NEW_TASK, so that a
     * screen that starts it for a result gets the result when the installer returns.
     */
    public static Intent installIntent(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android N a file URI handed to another app throws, so the file is shared through a
        // FileProvider with a read grant. The authority <package>.fileprovider must be a declared
        // provider that covers the file's folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 2.625 is
        // 7.875, which gives 8 px rather than 7.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Reformats a server date ("yyyy-MM-dd HH:mm:ss") with pattern; any other text is returned as
     * it is.
     */
    public static String formatDate(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            // Null or empty input is returned unchanged before any parsing.
            return date;
        }
        try {
            // Parses with the fixed server format first, then formats with pattern; for example,
            // pattern "HH:mm" keeps only hour and minute. Both formatters are new per call and use
            // the default locale.
            return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
