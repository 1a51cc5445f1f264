/*
 * Optimize-result dialog whose layout and clickable view ids are passed straight to CommonDialog.
 */
package app.core;

import android.content.Context;

/**
 * The optimize result dialog.
 */
public class RocketResultDialog extends CommonDialog {

    public RocketResultDialog(Context context, int layoutResId, int[] clickableIds) {
        super(context, layoutResId, clickableIds);
    }
}
