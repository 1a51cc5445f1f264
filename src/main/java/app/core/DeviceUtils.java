/*
 * Collects the device's IMEIs from the system telephony service and offers them either as a set or
 * as one comma-joined string, the string form simply building on the set. Each call makes a fresh
 * HashSet, so identical IMEIs from two slots collapse into one entry and the iteration order, and
 * so the joined order, is not fixed.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evmenia.vssq.SettingsApplication;

import java.util.HashSet;
import java.util.Set;

public class DeviceUtils {

    /**
     * The IMEIs of every SIM slot that reports one; empty without the phone-state permission.
     * The set is the caller's own to add to.
     */
    public static Set<String> getImeiSet() {
        Set<String> imeis = new HashSet<String>();
        TelephonyManager telephonyManager = (TelephonyManager) SettingsApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return imeis;
        }
        try {
            // From API 26 each slot is asked by index up to getPhoneCount; older releases only
            // offer getDeviceId, which yields a single identifier.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                for (int slot = 0; slot < telephonyManager.getPhoneCount(); slot++) {
                    String imei = telephonyManager.getImei(slot);
                    // Null or empty slot values are skipped, so the set only ever holds non-empty
                    // strings.
                    if (!TextUtils.isEmpty(imei)) {
                        imeis.add(imei);
                    }
                }
            } else if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                imeis.add(telephonyManager.getDeviceId());
            }
        } catch (SecurityException e) {
            // no permission: no IMEI
        }
        return imeis;
    }

    /**
     * The IMEIs joined with ",", for messages.
     */
    public static String getImeiSetString() {
        return TextUtils.join(",", getImeiSet());
    }
}
