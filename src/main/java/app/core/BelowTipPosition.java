/*
 * Counterpart of the above-view placement: pins the tip to the parent's top and pushes it down
 * past the view's bottom.
 */
package app.core;

import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Places the tip below the highlighted view, offset pixels away.
 */
public class BelowTipPosition implements HighlightGuide.TipPosition {
    private int offset;

    public BelowTipPosition(int offset) {
        this.offset = offset;
    }

    @Override
    public void place(RectF bounds, int parentHeight, FrameLayout.LayoutParams tipParams) {
        tipParams.gravity = Gravity.TOP;
        // A bottom of 300.7 with offset 16 gives a top margin of 316, because the cast drops the
        // fraction.
        tipParams.topMargin = (int) bounds.bottom + offset;
    }
}
