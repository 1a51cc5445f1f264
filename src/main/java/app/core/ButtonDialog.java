/*
 * Wraps CommonDialog's listener so handlers receive the ButtonDialog type without a cast; the
 * layout and clickable ids pass straight through.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * CommonDialog whose clicks are reported with the dialog itself.
 */
public class ButtonDialog extends CommonDialog {

    public ButtonDialog(Context context, int layoutResId, int[] clickableIds) {
        super(context, layoutResId, clickableIds);
    }

    public void setOnButtonClickListener(final OnButtonClickListener listener) {
        // Replaces any earlier action listener, so only the last one set is called; listener must
        // be non-null when a click arrives.
        setActionListener(new DialogActionListener() {
            @Override
            public void onDialogAction(Dialog dialog, View view) {
                listener.onClick(ButtonDialog.this, view);
            }
        });
    }

    public interface OnButtonClickListener {
        void onClick(ButtonDialog dialog, View view);
    }
}
