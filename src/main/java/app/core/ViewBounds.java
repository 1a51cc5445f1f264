/*
 * Finds a view's rectangle in an ancestor's coordinates by walking up the parent chain and adding
 * each view's offset in its parent, stopping at the ancestor or the activity's decor view.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class ViewBounds {
    private static final String NO_SAVE_STATE_FRAME_LAYOUT = "NoSaveStateFrameLayout";

    /**
     * Returns null if either view is null; width and height come from currentV's measured size, so
     * it must have been measured.
     */
    public static Rect getRelativeBounds(View shadowParent, View currentV) {
        if (currentV == null || shadowParent == null) {
            return null;
        }

        View contentV = currentV;
        Object stop = null;
        Context context = contentV.getContext();
        if (context instanceof Activity) {
            stop = ((Activity) context).getWindow().getDecorView();
        }

        Rect result = new Rect();
        Rect currentRect = new Rect();
        // When both are the same view, its hit rect in its own parent is returned.
        if (contentV == shadowParent) {
            contentV.getHitRect(result);
            return result;
        }

        while (contentV != stop && contentV != shadowParent) {
            contentV.getHitRect(currentRect);

            // Views whose class simple name is NoSaveStateFrameLayout add no offset; a view at
            // left 10 in a parent at left 20 inside shadowParent gives left 30.
            if (!contentV.getClass().getSimpleName().equals(NO_SAVE_STATE_FRAME_LAYOUT)) {
                result.left = result.left + currentRect.left;
                result.top = result.top + currentRect.top;
            }
            contentV = (View) contentV.getParent();
        }

        result.right = result.left + currentV.getMeasuredWidth();
        result.bottom = result.top + currentV.getMeasuredHeight();
        return result;
    }


}
