package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The clone frame update dialog.
 */
public class AppUpdateDialog extends CommonDialog {

    public AppUpdateDialog(Context context, int layoutResId, int[] clickableIds) {
        super(context, layoutResId, clickableIds);
    }

    public void setOnUpdateButtonListener(final OnUpdateButtonListener listener) {
        setActionListener(new DialogActionListener() {
            @Override
            public void onDialogAction(Dialog dialog, View view) {
                listener.onClick(AppUpdateDialog.this, view);
            }
        });
    }

    public interface OnUpdateButtonListener {
        void onClick(AppUpdateDialog dialog, View view);
    }
}
