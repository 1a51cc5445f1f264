/*
 * Thin layer over PrefsWriter that pins every read and write to the "agreement" preferences file.
 * Booleans default to true, longs to 0 and strings to the caller's default. needAgreement uses the
 * version name itself as the key, so each new version asks again.
 */
package app.core;

/**
 * First-run flags, the accepted agreement and the activation facts. A flag never written reads
 * true: the first run, and a version whose agreement is not yet accepted.
 */
public class AgreementUtils {
    private static final String FILE = "agreement";

    /** The IMEI that the last accepted activation returned. */
    public static final String KEY_IMEI = "imei";
    public static final String LAUNCH_COUNT_KEY = "launch_count";

    /**
     * Key names for the separate "strategy" file; the methods of this class never read it, since
     * they all use FILE.
     */
    public static class PrefKey {
        /** Preferences file and key of the ads strategy. */
        public static final String STRATEGY_FILE = "strategy";
        public static final String ADS_STRATEGY_KEY = "ads_strategy";
    }

    public static boolean getBoolean(String key) {
        return PrefsWriter.getBoolean(FILE, key, true);
    }

    public static void putBoolean(String key, boolean value) {
        PrefsWriter.put(FILE, key, value);
    }

    public static String getString(String key, String def) {
        return PrefsWriter.getString(FILE, key, def);
    }

    public static void putString(String key, String value) {
        PrefsWriter.put(FILE, key, value);
    }

    public static long getLong(String key) {
        return PrefsWriter.getLong(FILE, key, 0L);
    }

    public static void putLong(String key, long value) {
        PrefsWriter.put(FILE, key, value);
    }

    /**
     * True until the agreement of this version is accepted (stored as false under the version).
     */
    public static boolean needAgreement(String versionName) {
        return getBoolean(versionName);
    }
}
