/*
 * Writes messages to the Android log at error level under one tag while enabled is set.
 */
package app.core;

import android.util.Log;

public class HighLightLog {
    private static final String TAG = "HighLight";
    private static boolean enabled = true;

    public static void log(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }
}
