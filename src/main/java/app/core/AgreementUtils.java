package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmenia.vssq.SettingsApplication;

/**
 * First-run flags, the accepted agreement and the activation facts. A flag never written reads
 * true: the first run, and a version whose agreement is not yet accepted.
 */
public class AgreementUtils {
    private static final String FILE = "agreement";

    /** The IMEI that the last accepted activation returned. */
    public static final String KEY_IMEI = "imei";
    public static final String LAUNCH_COUNT_KEY = "launch_count";

    public static class PrefKey {
        /** Preferences file and key of the ads strategy. */
        public static final String STRATEGY_KEY = "strategy";
        public static final String STRATEGY_VALUE = "ads_strategy";
    }

    private static SharedPreferences prefs() {
        return SettingsApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, true);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * True until the agreement of this version is accepted (stored as false under the version).
     */
    public static boolean needAgreement(String versionName) {
        return getBoolean(versionName);
    }
}
