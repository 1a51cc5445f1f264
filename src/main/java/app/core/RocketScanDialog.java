/*
 * Scan-animation dialog whose layout and clickable view ids are passed straight to CommonDialog.
 */
package app.core;

import android.content.Context;

/**
 * The optimize scan animation dialog.
 */
public class RocketScanDialog extends CommonDialog {

    public RocketScanDialog(Context context, int layoutResId, int[] clickableIds) {
        super(context, layoutResId, clickableIds);
    }
}
