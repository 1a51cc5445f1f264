/*
 * Static wrapper that opens a named private preferences file through the Application on every call
 * and reads, writes or removes one key; writes use apply, so reads see them at once while the disk
 * write happens in the background.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmenia.vssq.SettingsApplication;

import java.util.Map;

/**
 * Reads and writes one key of a named preferences file; put keeps the value's own type, so a long
 * is read back with getLong and an int with getInt.
 */
public class PrefsWriter {

    private static SharedPreferences prefs(String file) {
        return SettingsApplication.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(String file, String key, long value) {
        // Reading a key back with a getter of a type other than the one written throws
        // ClassCastException from SharedPreferences.
        prefs(file).edit().putLong(key, value).apply();
    }

    public static void put(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }

    public static void put(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static void put(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public static long getLong(String file, String key, long def) {
        return prefs(file).getLong(key, def);
    }

    public static int getInt(String file, String key, int def) {
        return prefs(file).getInt(key, def);
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        return prefs(file).getBoolean(key, def);
    }

    public static String getString(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }

    /**
     * Returns every entry of the file, each value in its stored type.
     */
    public static Map<String, ?> getAll(String file) {
        return prefs(file).getAll();
    }

    /**
     * Removing a key that is not present changes nothing.
     */
    public static void remove(String file, String key) {
        prefs(file).edit().remove(key).apply();
    }
}
