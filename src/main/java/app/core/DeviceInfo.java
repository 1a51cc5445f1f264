/*
 * Static device and app facts for requests and reports. buildRequestHeader joins the OS version,
 * maker, model, a device id and the current time. getDeviceId falls back from the application's
 * cached IMEI to the Wi-Fi MAC and then to a space. The other methods read version, screen size,
 * active network, hardware and operator name, and format times with the shared static DATE_FORMAT.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evmenia.vssq.SettingsApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设备信息
 */
public class DeviceInfo {
    /**
     * Formats local time as 14 digits, year down to second.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Builds "Android;<os>;<factory>-<model><deviceId>;<millis>;"; for example os 9, factory X,
     * model Y, id 123 and time 1000 give "Android;9;X-Y123;1000;".
     */
    public static String buildRequestHeader(Context context) {
        StringBuilder header = new StringBuilder();
        // OS version, maker and model come from the application singleton, so it must exist before
        // this runs.
        header.append("Android;").append(SettingsApplication.getInstance().getOsVersion()).append(";")
                .append(SettingsApplication.getInstance().getDeviceFactory()).append("-")
                .append(SettingsApplication.getInstance().getDeviceModel());
        String deviceId = getDeviceId(context);
        // The id follows the model with no separator, and the time is read at call time, so two
        // calls give different headers.
        header.append(deviceId).append(";").append(System.currentTimeMillis()).append(";");
        return header.toString();
    }

    /**
     * Uses the IMEI first, then the Wi-Fi MAC, and otherwise a single space, so the result is
     * never null or empty.
     */
    public static String getDeviceId(Context context) {
        // getImei and getMacAddress are called again once their check passes, so the value tested
        // and the value returned come from separate reads.
        if (!TextUtils.isEmpty(getImei(context)))
            return getImei(context);
        else
        if (!TextUtils.isEmpty(getMacAddress(context)))
            return getMacAddress(context);
        else
            return " ";
    }

    /**
     * Returns the IMEI cached by the application, but only when the telephony service exists.
     */
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony service gets null here, which makes getDeviceId try the MAC
        // next.
        if (telephonyManager != null) {
            return SettingsApplication.getInstance().getImei();
        }
        return null;
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // A missing manager, connection info or address all give null, which sends getDeviceId
            // to its single-space fallback.
            if (info != null && info.getMacAddress() != null)
                return info.getMacAddress();
            else
                return null;
        }
        return null;
    }

    public static String getTimestamp() {
        // Uses the shared DATE_FORMAT; a time of 14:05:03 makes the result end in 140503.
        return formatNow(DATE_FORMAT);
    }

    public static String formatNow(DateFormat format) {
        return formatTime(System.currentTimeMillis(), format);
    }

    public static String formatTime(long time, DateFormat format) {
        // Formats in the formatter's own time zone, which for DATE_FORMAT is the device default.
        return format.format(new Date(time));
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    /**
     * Returns 1 when context is null or the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        // Starts at 1, and the value stays 1 when context is null or the lookup throws.
        int versionCode = 1;
        if (context != null) {
            try {
                // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
                versionCode = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * Width and height of the screen in pixels.
     */
    public static int[] getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Reflects the orientation at call time; as display metrics, the height may leave out
        // system bars.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * The active network, null when offline.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return null;
        }
        // Copies the system object into the small holder so callers don't handle android.net
        // types; the type number becomes text, so TYPE_WIFI, which is 1, gives "1".
        return new NetworkInfo(info.getTypeName(), String.valueOf(info.getType()), info.getSubtypeName());
    }

    public static String getCpuInfo() {
        // Returns the build's hardware name; nothing is read from CPU information files.
        return Build.HARDWARE;
    }

    /**
     * Name of the mobile network operator, "" without one.
     */
    public static String getOperators(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name itself can also be empty while the device is not registered on a
        // network.
        return telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
    }

    /**
     * Access name (e.g. "WIFI"), type number and subtype name of a network.
     */
    public static class NetworkInfo {
        private final String access;
        private final String networkType;
        private final String subtype;

        /**
         * Package-private with final fields: only getNetworkInfo creates these, and an instance
         * never changes after it is built.
         */
        NetworkInfo(String access, String networkType, String subtype) {
            this.access = access;
            this.networkType = networkType;
            this.subtype = subtype;
        }

        public String getAccess() {
            return access;
        }

        public String getNetworkType() {
            return networkType;
        }

        public String getSubtype() {
            return subtype;
        }
    }
}
