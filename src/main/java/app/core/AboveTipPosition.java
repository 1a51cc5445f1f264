/*
 * Implements HighlightGuide.TipPosition by pinning the tip to the parent's bottom edge and pushing
 * it up, so its bottom ends offset pixels above the highlighted view's top.
 */
package app.core;

import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Places the tip above the highlighted view, offset pixels away.
 */
public class AboveTipPosition implements HighlightGuide.TipPosition {
    private int offset;

    public AboveTipPosition(int offset) {
        this.offset = offset;
    }

    @Override
    public void place(RectF bounds, int parentHeight, FrameLayout.LayoutParams tipParams) {
        tipParams.gravity = Gravity.BOTTOM;
        // Takes bounds as parent coordinates: parent height 1000, view top 600 and offset 20 give
        // a bottom margin of 420.
        tipParams.bottomMargin = parentHeight - (int) bounds.top + offset;
    }
}
