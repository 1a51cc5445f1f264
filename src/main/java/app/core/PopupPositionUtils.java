/*
 * One static helper that computes screen coordinates for a popup from its anchor's location and
 * the content's measured size.
 */
package app.core;

import android.view.View;

/**
 * Places a popup next to its anchor view.
 */
public class PopupPositionUtils {

    /**
     * Returns the screen x and y for the content: below the anchor, or above it when the screen
     * has no room below.
     */
    public static int[] calculatePosition(View anchor, View content) {
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        int y = anchorLocation[1] + anchor.getHeight();
        // Example: anchor top 1800, height 100, content 300, screen 2000; 1900 plus 300 exceeds
        // 2000, so y becomes 1500.
        if (y + content.getMeasuredHeight() > screenHeight) {
            y = anchorLocation[1] - content.getMeasuredHeight();
        }
        return new int[]{anchorLocation[0], y};
    }
}
