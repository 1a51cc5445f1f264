/*
 * Converts a pixel length to density-independent pixels using the screen density of the given
 * context.
 */
package app.core;

import android.content.Context;

public class DisplayUtils {

    /**
     * Pixels to dp on this screen, rounded; the inverse of AppUtils.dpToPx.
     */
    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values: 75 px at density 2.0
        // gives 37.5 + 0.5, truncated to 38.
        return (int) (px / density + 0.5f);
    }
}
