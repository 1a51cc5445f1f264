/*
 * Reads and writes boolean flags in the app-private preferences file.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags of the app's settings file; the values passed are Booleans.
 */
public class SpUtils {
    private static final String FILE = "settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        // The cast throws ClassCastException for a non-Boolean, and unboxing a null throws
        // NullPointerException; apply writes asynchronously.
        prefs(context).edit().putBoolean(key, (Boolean) value).apply();
    }

    public static Object get(Context context, String key, Object def) {
        // def must be a non-null Boolean; the result is always a boxed Boolean.
        return prefs(context).getBoolean(key, (Boolean) def);
    }
}
